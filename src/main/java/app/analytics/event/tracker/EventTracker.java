package app.analytics.event.tracker;

import android.text.TextUtils;

import java.util.Map;

import analytics.Analytics;

/**
 * Ad events, logged through Analytics as (category, action, label, value); the label is built
 * from the ad type and its position parts.
 */
public class EventTracker {

    public static void track(String category, String action, String label, long value, Map<String, String> extra) {
        Analytics.getInstance().logEvent(category, action, extra == null ? label : label + " " + extra, value);
    }

    public static void track(String category, String action, String label) {
        track(category, action, label, 0, null);
    }

    /** "<adType>_<part>_<part>...", e.g. buildLabel(5100, "2053") is "5100_2053". */
    public static String buildLabel(int adType, Object... parts) {
        return adType + (parts.length == 0 ? "" : "_" + TextUtils.join("_", parts));
    }
}
