/*
 * Keeps ad pacing state as static accessors over KeyValueStore. Times and counts both read as 0
 * until first written, so a fresh install looks as if no ad was ever shown. Each getter and setter
 * pair shares one literal key string, and renaming it on one side only would split the value into
 * two settings.
 */
package framework.core.app.common.util;

import framework.common.lib.prefs.KeyValueStore;

/**
 * Ad show counts and times (ms), in KeyValueStore. The last ad time is when a video ad last
 * closed; the app-open ad keeps its own time and count.
 */
public class AdShowCounter {

    /**
     * Before the first recordCloseTime this returns 0, the epoch, so the current time minus it is
     * the whole span since 1970.
     */
    public static long getLastAdTime() {
        return KeyValueStore.getLong("last_ad_time", 0);
    }

    public static void recordCloseTime(long time) {
        KeyValueStore.putLong("last_ad_time", time);
    }

    public static long getLastConnectAdTime() {
        return KeyValueStore.getLong("last_connect_ad_time", 0);
    }

    public static long getLastOpenAppAdTime() {
        return KeyValueStore.getLong("last_open_app_ad_time", 0);
    }

    public static void setLastOpenAppAdTime(long time) {
        KeyValueStore.putLong("last_open_app_ad_time", time);
    }

    /**
     * Counts are stored exactly as given. Nothing here resets them per day or caps them; that is
     * left to the callers.
     */
    public static int getConnectAdShowCount() {
        return KeyValueStore.getInt("connect_ad_show_count");
    }

    public static void setConnectAdShowCount(int count) {
        KeyValueStore.putInt("connect_ad_show_count", count);
    }

    public static int getDisconnectAdShowCount() {
        return KeyValueStore.getInt("disconnect_ad_show_count");
    }

    public static void setDisconnectAdShowCount(int count) {
        KeyValueStore.putInt("disconnect_ad_show_count", count);
    }

    public static int getMainEnterAdShowCount() {
        return KeyValueStore.getInt("main_enter_ad_show_count");
    }

    public static void setMainEnterAdShowCount(int count) {
        KeyValueStore.putInt("main_enter_ad_show_count", count);
    }

    public static int getOpenAppAdShowCount() {
        return KeyValueStore.getInt("open_app_ad_show_count");
    }

    public static void setOpenAppAdShowCount(int count) {
        KeyValueStore.putInt("open_app_ad_show_count", count);
    }
}
