/*
 * A dialog that shows a spinning loading icon. onCreate inflates the layout and builds an endless
 * rotation, show starts that rotation on the icon, and dismiss clears it before closing. The icon
 * and animation fields are set only in onCreate, which Dialog runs during the first show, so show
 * can rely on them after super.show().
 */
package app.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import me.elrania.abcnew.tool.R;

public class LoadingDialog extends Dialog {

    public Context context;
    public RotateAnimation rotateAnimation;
    public ImageView loadingIcon;

    public LoadingDialog(Context context) {
        super(context, R.style.bit_loadingDialog);
        this.context = context;
    }

    public final void initLoadingView() {
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.subs_loading_layout);

        loadingIcon = findViewById(R.id.subs_loading_icon);
        // Pivots at the icon's centre, 0.5 of its own width and height, so the icon spins in
        // place.
        rotateAnimation = new RotateAnimation(
                0.0f, 359.9f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // One turn every 1200 ms, repeated forever at a constant speed because of the linear
        // interpolator.
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Shrinks the window to fit its content instead of using the size the theme gives.
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(lp);
        }

    }

    @Override
    public void dismiss() {
        // The icon is touched only when the dialog is showing and the animation exists, so
        // dismissing a dialog that was never created skips it.
        if (isShowing() && null != rotateAnimation) {
            loadingIcon.clearAnimation();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // On the first show, super.show() has already run onCreate, so loadingIcon and
        // rotateAnimation are set by this point.
        loadingIcon.startAnimation(rotateAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingView();
    }
}
