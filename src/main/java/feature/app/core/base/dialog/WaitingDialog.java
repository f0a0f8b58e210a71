/*
 * Shows LoadingDialog's spinner with a message chosen by the caller. The constructor stores the
 * text, and onCreate writes it into the layout's loading text view and makes that view visible.
 */
package feature.app.core.base.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.ui.loading.LoadingDialog;
import me.elrania.abcnew.tool.R;

/** The loading spinner with a message under it. */
public class WaitingDialog extends LoadingDialog {

    public String message;

    public WaitingDialog(Activity activity, String message) {
        super(activity);
        // Only onCreate reads this field, so changing message after the dialog has first been
        // created does not change the text on screen.
        this.message = message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = findViewById(R.id.subs_loading_text);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }
}
