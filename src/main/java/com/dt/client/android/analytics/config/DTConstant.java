package com.dt.client.android.analytics.config;

/**
 * Values that, once set, replace what DTDeviceUtils and DTEventUtils would read from the system.
 */
public class DTConstant {
    public static String APP_PACKAGE;
    public static String APP_VERSION;
    /** -1 means not set. */
    public static int APP_VERSION_CODE = -1;
    public static String FIX_DB_NAME;
}
