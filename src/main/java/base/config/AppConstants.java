/*
 * Fixed identity values for the app: name, numeric id kept as a string, version name, support
 * address, and AbcActivity as the main screen class.
 */
package base.config;

import android.app.Activity;

import me.elrania.app.im.activity.AbcActivity;

public class AppConstants {
    public static final String APP_NAME = "ABC Tool";
    public static final String APP_ID = "10086";
    /** The manifest's versionName. */
    public static final String VERSION_NAME = "1.0.0";
    /** Where FeedbackSender sends the user's feedback. */
    public static final String SUPPORT_EMAIL = "support@abctool.example";
    public static final Class<? extends Activity> MAIN_ACTIVITY = AbcActivity.class;
}
