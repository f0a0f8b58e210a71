package lib.im.app.core.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup for full-screen forms.
 */
public class ScreenUtils {

    /** Makes the window fill the screen on a white background. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().setBackgroundDrawableResource(android.R.color.white);
    }
}
