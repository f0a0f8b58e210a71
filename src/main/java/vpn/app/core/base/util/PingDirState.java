package vpn.app.core.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import core.common.utils.app.AppContext;

/** Whether an upgrade has already cleared the native client's old ping directory. */
public class PingDirState {

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("ping_dir", Context.MODE_PRIVATE);
    }

    public static boolean hasCleared() {
        return prefs().getBoolean("cleared", false);
    }

    public static void setCleared(boolean cleared) {
        prefs().edit().putBoolean("cleared", cleared).apply();
    }
}
