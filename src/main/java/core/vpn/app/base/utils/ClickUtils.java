package core.vpn.app.base.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps.
 */
public class ClickUtils {

    private static long lastClickTime;

    /** True when the previous call came less than 500 ms ago. */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        long gap = now - lastClickTime;
        lastClickTime = now;
        return gap >= 0 && gap < 500;
    }
}
