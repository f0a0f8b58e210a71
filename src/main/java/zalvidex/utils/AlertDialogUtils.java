/*
 * Ties a dialog to an activity's lifecycle. When the constructor gets a FragmentActivity, it
 * registers itself as an observer, and on destroy it dismisses whatever dialog was last passed to
 * setDialog if it is still showing.
 */
package zalvidex.utils;

import android.app.Dialog;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AlertDialogUtils implements LifecycleObserver {

    public Context context;
    public Dialog dialog;

    public AlertDialogUtils(Context context) {
        this.context = context;
        // Only a FragmentActivity offers a lifecycle here, so for any other or null context
        // onDestory is never triggered automatically.
        if (context != null && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory() {
        // Exceptions from isShowing or dismiss are caught and dropped so activity teardown
        // proceeds.
        try {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
