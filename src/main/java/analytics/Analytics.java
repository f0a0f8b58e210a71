package analytics;

import java.util.Arrays;

import me.elrania.app.im.log.DTLog;

/**
 * The app's event log. Every event is written to DTLog under the tag "Analytics". Four-value
 * events are (category, action, label, value); the others are an event name followed by key/value
 * pairs.
 */
public class Analytics {

    public static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        DTLog.i(TAG, event);
    }

    public void logEvent(String event, String... keyValues) {
        DTLog.i(TAG, event + " " + Arrays.toString(keyValues));
    }

    public void logEvent(String category, String action, String label, long value) {
        DTLog.i(TAG, category + " " + action + " " + label + " " + value);
    }

    public void logEventWithParam(String event, String key, String value) {
        logEvent(event, key, value);
    }

    public void sendEvent(String category, String action, String label, long value) {
        logEvent(category, action, label, value);
    }

    public void trackEvent(String category, String action, String label, long value) {
        logEvent(category, action, label, value);
    }

    public void trackEventNow(String category, String action, String label, long value) {
        logEvent(category, action, label, value);
    }

    public void trackCountEvent(String event, boolean success, int count) {
        DTLog.i(TAG, event + " success=" + success + " count=" + count);
    }

    public void trackError(String error, boolean fatal) {
        DTLog.e(TAG, error + " fatal=" + fatal);
    }
}
