package common.ui.kit.util;

import android.widget.Toast;

import core.common.utils.app.AppContext;

/** Short toasts from any thread. */
public class ToastUtils {

    public static void show(final int resId) {
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
