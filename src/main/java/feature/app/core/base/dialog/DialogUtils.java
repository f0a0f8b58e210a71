package feature.app.core.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.WindowManager;

/** Dismissing dialogs that may be null or already gone. */
public class DialogUtils {

    public static void dismiss(DialogInterface dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ignored) {
            // the window may already be gone with its screen
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dismiss(dialog);
        }
    }

    /** Sizes the dialog's window to 85% of the screen's width. */
    public static void adjustWindow(Activity activity, Dialog dialog) {
        dialog.getWindow().setLayout(activity.getResources().getDisplayMetrics().widthPixels * 85 / 100,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
