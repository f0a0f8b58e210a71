/*
 * Supplies device and app metadata for analytics events, plus a persistent event index that counts
 * upward. Package name, version name and version code prefer DTConstant overrides and fall back to
 * PackageManager. getIndex seeds an in-memory counter from the SharedPreferences file "DT_Event"
 * on first use and writes every new value back.
 */
package com.dt.client.android.analytics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dt.client.android.analytics.config.DTConstant;

import java.util.concurrent.atomic.AtomicLong;

public class DTDeviceUtils {
    private static final String SHAREDPREF_NAME = "DT_Event";
    private static final String SHAREDPREF_KEY = "indexId";
    /**
     * Null until the first getIndex call with a non-null context; after that, the in-memory source
     * of the index.
     */
    private static AtomicLong mIndex;

    public static String getAppPackageName(Context context) {
        // A non-empty override wins over the real package name.
        if (!TextUtils.isEmpty(DTConstant.APP_PACKAGE)) {
            return DTConstant.APP_PACKAGE;
        } else {
            return context.getPackageName();
        }
    }

    public static String getAppVersionName(Context context) {
        // Returned as "1.0" if the package lookup throws, because every exception is ignored.
        String version = "1.0";

        if (!TextUtils.isEmpty(DTConstant.APP_VERSION)) {
            return DTConstant.APP_VERSION;
        }

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);

            version = pi.versionName;
        } catch (Exception ignore) {
        }

        return version;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = -1;
        // -1 means no override; -1 is also returned when the package lookup fails.
        if (DTConstant.APP_VERSION_CODE != -1) {
            return DTConstant.APP_VERSION_CODE;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DTEvent-->", "Cannot get app version name", e);
        }
        return versionCode;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getPlatform() {
        return "Android";
    }

    public static void saveIndex(long index, Context ctx) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE);
        // apply writes to disk asynchronously, so the call returns before the value is stored.
        sharedPreferences.edit().putLong(SHAREDPREF_KEY, index).apply();
    }

    /**
     * Synchronized so that each caller gets a distinct value. With 41 stored, the first call
     * returns 42 and stores 42, and the next returns 43. On a fresh install the first value is 1.
     * A null context returns 0 without touching the counter.
     */
    public static synchronized long getIndex(Context ctx) {
        long index = 0;
        if (ctx == null) {
            return index;
        }
        if (null == mIndex) {
            index = ctx.getSharedPreferences(SHAREDPREF_NAME, Context.MODE_PRIVATE).getLong(SHAREDPREF_KEY, 0);
            mIndex = new AtomicLong(index);
        }

        if (mIndex != null) {
            index = mIndex.get() + 1;
            mIndex.set(index);
            saveIndex(index, ctx);
        }

        return index;
    }

    public static boolean checkPermission(Context context, String permission) {
        PackageManager pm = context.getPackageManager();
        return (PackageManager.PERMISSION_GRANTED == pm.checkPermission(permission, context.getPackageName()));
    }

    public static boolean isNetworkConnected(Context context) {
        // Reports no connection when the app lacks this permission, instead of querying
        // ConnectivityManager.
        if (!checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        }
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService("connectivity");
        if (conn == null) {
            return false;
        }
        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
