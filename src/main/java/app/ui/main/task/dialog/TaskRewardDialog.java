package app.ui.main.task.dialog;

import android.app.Activity;

/**
 * The reward-granted dialog: a TaskDialog with a top image.
 */
public class TaskRewardDialog {

    public interface OnConfirmListener extends TaskDialog.OnConfirmListener {
    }

    public static class Builder extends TaskDialog.Builder {

        public Builder(Activity activity) {
            super(activity);
        }
    }
}
