package feature.app.core.base.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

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
}
