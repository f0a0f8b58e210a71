package lib.im.app.core.util;

import android.app.Activity;
import android.view.WindowManager;

import me.elrania.abcnew.tool.R;

/**
 * Window setup for full-screen forms.
 */
public class ScreenUtils {

    /**
     * Makes the window fill the screen, with the primary colour behind a see-through status bar,
     * so the bar matches the form's title bar.
     */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        activity.getWindow().setBackgroundDrawableResource(R.color.colorPrimary);
    }
}
