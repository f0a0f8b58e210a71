package me.elrania.app.im.log;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import core.common.utils.app.AppContext;
import lib.im.app.core.util.LogConfig;

/**
 * The app's log: each line goes to logcat and is appended to the day's file, log_yyyyMMdd.txt, in
 * LogConfig.logFolder. zipPreviousLogs packs the files of earlier days into previous_logs.zip.
 */
public class DTLog {

    public static final String ZIP_NAME = "previous_logs.zip";
    private static boolean dbg;

    public static void i(String tag, String msg) {
        i(tag, msg, true);
    }

    /**
     * writeFile false keeps the line out of the log file.
     */
    public static void i(String tag, String msg, boolean writeFile) {
        Log.i(tag, String.valueOf(msg));
        if (writeFile) {
            write("I", tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        write("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write("E", tag, msg);
    }

    /**
     * True when the app is a debuggable build.
     */
    public static boolean isLocalDebug() {
        return AppContext.getContext() != null
                && (AppContext.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isDbg() {
        return dbg;
    }

    public static void setDbg(boolean debug) {
        dbg = debug;
    }

    public static File getLogFile(String folder, long time) {
        return new File(folder, "log_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)) + ".txt");
    }

    private static synchronized void write(String level, String tag, String msg) {
        if (TextUtils.isEmpty(LogConfig.logFolder)) {
            return;
        }
        long now = System.currentTimeMillis();
        File file = getLogFile(LogConfig.logFolder, now);
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(now))
                    + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignore) {
        }
    }

    /**
     * Zips the log files of the days before today in folder into folder/previous_logs.zip, and
     * returns that file, or null when there is none. includeToday adds today's file too;
     * deleteZipped removes the files once they are in the zip.
     */
    public static synchronized File zipPreviousLogs(String folder, boolean includeToday, boolean deleteZipped) {
        if (TextUtils.isEmpty(folder)) {
            return null;
        }
        String today = getLogFile(folder, System.currentTimeMillis()).getName();
        File[] logs = new File(folder).listFiles((dir, name) ->
                name.startsWith("log_") && name.endsWith(".txt") && (includeToday || !name.equals(today)));
        if (logs == null || logs.length == 0) {
            return null;
        }
        File zip = new File(folder, ZIP_NAME);
        byte[] buf = new byte[4096];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File log : logs) {
                out.putNextEntry(new ZipEntry(log.getName()));
                try (InputStream in = new FileInputStream(log)) {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            Log.e("DTLog", "zipPreviousLogs " + e);
            return null;
        }
        if (deleteZipped) {
            for (File log : logs) {
                log.delete();
            }
        }
        return zip;
    }
}
