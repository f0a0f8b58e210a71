package feature.app.core.base.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/** Alert dialogs with a title, a message and a negative and a positive button. */
public class AlertHelper {

    /** Builds the dialog (with the optional custom view), shows it and returns it. */
    public static AlertDialog create(Activity activity, String title, String message, View view,
                                     String negText, DialogInterface.OnClickListener neg,
                                     String posText, DialogInterface.OnClickListener pos) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(view)
                .setNegativeButton(negText, neg)
                .setPositiveButton(posText, pos)
                .create();
        dialog.show();
        return dialog;
    }
}
