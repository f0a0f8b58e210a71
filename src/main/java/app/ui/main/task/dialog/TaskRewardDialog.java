package app.ui.main.task.dialog;

import android.app.Activity;

/**
 * The reward-granted dialog: a TaskDialog with a top image, built by its Builder.
 */
public class TaskRewardDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String buttonText;
        private int image;
        private int topImage;
        private String reward;
        private String tip;
        private boolean cancelable = true;
        private OnConfirmListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setImage(int image) {
            this.image = image;
            return this;
        }

        public Builder setTopImage(int topImage) {
            this.topImage = topImage;
            return this;
        }

        public Builder setReward(String reward) {
            this.reward = reward;
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnConfirmListener(OnConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        public TaskDialog build() {
            final OnConfirmListener l = listener;
            return new TaskDialog(activity, topImage, image, title, reward, tip, buttonText, cancelable,
                    l == null ? null : new Runnable() {
                        @Override
                        public void run() {
                            l.onConfirm();
                        }
                    });
        }
    }
}
