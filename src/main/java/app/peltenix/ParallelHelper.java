/*
 * Detects whether the app is running inside a host that clones or virtualises apps. It uses two
 * checks: the process list and the class of the "phone" system service binder. detectVirtualApp
 * runs the process check first and only tries the service check if that fails. Hits are recorded
 * in a map that is returned, or null is returned when neither check fires. Shell output comes from
 * execShellCommand, which feeds one command to sh and reads its output through readStream.
 */
package app.peltenix;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.elrania.app.im.log.DTLog;

public class ParallelHelper {


    /**
     * Finds the app's user name with getAppUid and keeps the ps lines whose first column matches
     * it. It takes the last space-separated token as the process name and counts the distinct
     * names that have a /data/data directory. More than one such name records the names under
     * "process" and returns true. Any exception while parsing stops the scan, and the count
     * reached so far is used.
     */
    public static boolean checkByProcessList(Map<String, String> hitResult) {
        String appUid = getAppUid();
        if (TextUtils.isEmpty(appUid)) {
            return false;
        }
        DTLog.i("ParallelHelper", "checkByPs: uid " + appUid);
        boolean result = false;
        String resultString = execShellCommand("ps");
        if (resultString != null && !resultString.isEmpty()) {
            DTLog.i("ParallelHelper", "checkByPs: ps " + resultString);
            String[] lines = resultString.split("\n");
            if (lines == null || lines.length <= 0) {
                return false;
            } else {
                String processNames = "";
                int processCount = 0;
                try {
                    for (int i = 0; i < lines.length; i++) {
                        // Matches on the first column only, which must equal the name from
                        // getAppUid, such as "u0_a123".
                        if (lines[i].trim().split("\\s+")[0].equals(appUid)) {
                            DTLog.i("ParallelHelper", "checkByPs: lines " + lines[i]);
                            int pos = lines[i].lastIndexOf(" ");
                            // With no space in the line, pos is -1 and the whole line is used as
                            // the name.
                            String processName = lines[i].substring(pos > 0 ? pos + 1 : 0, lines[i].length());
                            DTLog.i("ParallelHelper", "checkByPs: processName " + processName);
                            String dirName = String.format("/data/data/%s", processName, Locale.CHINA);
                            File dir = new File(dirName);
                            // A name already recorded in processNames is not counted again, so two
                            // processes with the same name count once.
                            if (dir.exists() && !(processNames + " ").contains(" " + processName + " ")) {
                                processNames += " " + processName;
                                ++processCount;
                                DTLog.i("ParallelHelper", "checkByPs: processName " + processName + " exist");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A single matching package is the normal case, so only two or more distinct names
                // count as a hit.
                if (processCount > 1) {
                    hitResult.put("process", processNames);
                }
                if (processCount > 1) {
                    result = true;
                }
                return result;
            }
        } else {
            return false;
        }
    }

    /**
     * Calls the hidden ServiceManager.getService("phone") by reflection. If the returned object is
     * not an android.os.BinderProxy, it records the class name under "binder" and returns true.
     * Every exception ends in false.
     */
    public static boolean checkBySystemService(Map<String, String> hitResult) {
        try {
            Class serviceManagerClz = Class.forName("android.os.ServiceManager");
            Method getService = serviceManagerClz.getMethod("getService", String.class);
            Object serviceManager = serviceManagerClz.newInstance();

            Object service = getService.invoke(serviceManager, "phone");
            DTLog.i("ParallelHelper", "checkBySystemManager:" + service.getClass().getName());
            if (!service.getClass().getName().equals("android.os.BinderProxy")) {
                DTLog.i("ParallelHelper", "is in virtual app");
                hitResult.put("binder", service.getClass().getName());
                return true;
            } else {
                return false;
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            DTLog.i("ParallelHelper", e.getMessage());
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            DTLog.i("ParallelHelper", e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            DTLog.i("ParallelHelper", e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            DTLog.i("ParallelHelper", e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            DTLog.i("ParallelHelper", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return false;
    }


    /**
     * Starts sh, writes the command and a newline, and closes the shell's input so it exits after
     * that one command. It then reads all output before waiting for the process. If the shell
     * cannot start or writing fails, it returns null.
     */
    public static String execShellCommand(String command) {
        Process process = null;
        BufferedOutputStream outStream = null;
        BufferedInputStream inputStream = null;
        String result = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            outStream = new BufferedOutputStream(process.getOutputStream());
            inputStream = new BufferedInputStream(process.getInputStream());
            outStream.write(command.getBytes());
            outStream.write('\n');
            outStream.flush();
            outStream.close();
            result = readStream(inputStream);
            process.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != process) {
                process.destroy();
            }
        }
        return result;
    }

    /**
     * Reads 512-byte chunks until the end of the stream. A null stream gives "". A read error
     * returns whatever was read before it. Each chunk is decoded with the default charset.
     */
    public static String readStream(BufferedInputStream stream) {
        if (stream == null) {
            return "";
        }
        byte[] buf = new byte[512];
        StringBuilder sb = new StringBuilder();
        int infoLen = 0;
        try {
            do {
                infoLen = stream.read(buf);
                if (infoLen > 0) {
                    sb.append(new String(buf, 0, infoLen));
                }
            } while (infoLen != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * Reads /proc/self/cgroup, takes the text after the last "uid" plus one separator up to the
     * last "/pid", and strips newlines. It then turns the number into the "u0_a" user name by
     * subtracting Android's first application uid, 10000. For example, "uid_10123/pid_456" gives
     * "10123" and then "u0_a123". Missing, non-numeric or unreadable input gives null.
     */
    public static String getAppUid() {
        String resultString = execShellCommand("cat /proc/self/cgroup");
        if (resultString == null || resultString.length() == 0) {
            return null;
        }
        int startOffset = resultString.lastIndexOf("uid");
        int endOffset = resultString.lastIndexOf("/pid");
        if (startOffset < 0) {
            return null;
        } else {
            // skip "uid" and the separator after it
            int startIndex = startOffset + 4;
            int endIndex = resultString.length();
            // Without a "/pid" marker the uid text runs to the end of the output.
            if (endOffset > 0) {
                endIndex = endOffset;
            }

            String uidStr = resultString.substring(startIndex, endIndex);
            try {
                uidStr = uidStr.replaceAll("\n", "");
                if (isNumeric(uidStr)) {
                    int uid = Integer.valueOf(uidStr);
                    return String.format("u0_a%d", uid - 10000);
                } else {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


    /**
     * Returns the hit map with "checkType" added when either check fires, or null otherwise.
     */
    public static Map<String, String> detectVirtualApp(Context context) {
        Map<String, String> hitResult = new HashMap<>();
        boolean inVirtual = false;
        // check 1
        if (checkByProcessList(hitResult)) {
            DTLog.i("ParallelHelper", "checkByPS app in virtual APP");
            hitResult.put("checkType", "checkByPS");
            inVirtual = true;
        } else {
            // check 2
            if (checkBySystemService(hitResult)) {
                DTLog.i("ParallelHelper", "checkBySystemManager app in virtual APP");
                hitResult.put("checkType", "checkBySystemManager");
                inVirtual = true;
            }
        }
        if (inVirtual) {
            return hitResult;
        } else {
            return null;
        }
    }

    /**
     * Null or empty input is false, so getAppUid rejects an empty uid before calling
     * Integer.valueOf.
     */
    public static boolean isNumeric(String str) {
        if (str == null || str.length() == 0) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
