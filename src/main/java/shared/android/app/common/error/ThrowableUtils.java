package shared.android.app.common.error;

import android.util.Log;

public class ThrowableUtils {

    /** The throwable's stack trace as text. */
    public static String getStackTrace(Throwable t) {
        return Log.getStackTraceString(t);
    }
}
