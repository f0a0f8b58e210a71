package lib.im.app.core.util;

public class LogConfig {

    /**
     * The folder DTLog writes its daily log files to. DTApplication sets it.
     */
    public static String logFolder;
}
