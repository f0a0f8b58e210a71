/*
 * Builds the whole dialog in its constructor. It inflates dialog_task, makes each optional view
 * visible only when its value is given, and fits the window with DialogUtils. The Builder collects
 * the values and passes them to that constructor. Unset images stay 0 and unset strings stay null,
 * so optional views are not made visible. A null title, reward or button text appears as empty
 * text.
 */
package app.ui.main.task.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import feature.app.core.base.dialog.DialogUtils;
import me.elrania.abcnew.tool.R;

/**
 * A task offer: optional top image, optional image, title, reward, optional tip and a button that calls
 * the confirm listener and dismisses the dialog.
 */
public class TaskDialog extends Dialog {

    /**
     * Called on a button tap, before the dialog is dismissed.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /** topImage 0, image 0 and a null tip are left out; a null onConfirm only dismisses. */
    public TaskDialog(final Activity activity, int topImage, int image, String title, String reward, String tip,
                      String buttonText, boolean cancelable, final OnConfirmListener onConfirm) {
        super(activity, R.style.SkytipDialogStyle);
        setContentView(R.layout.dialog_task);
        setCancelable(cancelable);
        ImageView top = findViewById(R.id.iv_task_top);
        // 0 means no image resource; the view then keeps the visibility set in the layout.
        if (topImage != 0) {
            top.setImageResource(topImage);
            top.setVisibility(View.VISIBLE);
        }
        ImageView imageView = findViewById(R.id.iv_task_image);
        if (image != 0) {
            imageView.setImageResource(image);
            imageView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tv_task_title)).setText(title);
        ((TextView) findViewById(R.id.tv_task_reward)).setText(reward);
        TextView tipView = findViewById(R.id.tv_task_tip);
        // Only null is left out; an empty tip still makes the tip view visible.
        if (tip != null) {
            tipView.setText(tip);
            tipView.setVisibility(View.VISIBLE);
        }
        TextView button = findViewById(R.id.tv_task_confirm);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs while the dialog is still showing, and dismiss follows even
                // when the listener returns normally.
                if (onConfirm != null) {
                    onConfirm.onConfirm();
                }
                dismiss();
            }
        });
        // Runs after the content view is set, so it works on the finished window.
        DialogUtils.adjustWindow(activity, this);
    }

    public static class Builder {
        private final Activity activity;
        private String title;
        private String buttonText;
        private int image;
        private int topImage;
        private String reward;
        private String tip;
        /**
         * Defaults to true; the images default to 0 and the texts and listener to null.
         */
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

        /**
         * Each call creates a new dialog that is not yet shown; the caller must call show().
         */
        public TaskDialog build() {
            return new TaskDialog(activity, topImage, image, title, reward, tip, buttonText, cancelable, listener);
        }
    }
}
