package ui.motivational;

import android.content.Intent;

import base.config.AppConstants;
import me.elrania.abcnew.tool.R;
import zalvidex.base.DTActivity;

/**
 * The share and invite actions of the web pages. A share goes through the system chooser (the
 * "More" target) and is recorded with MotivationalTaskManager, which rewards it on return.
 */
public class MotivationalHelper {

    private static final MotivationalHelper INSTANCE = new MotivationalHelper();
    /** The activity type of the last web page built for a task (WebUrlBuilder). */
    public int activityType;

    public static MotivationalHelper getInstance() {
        return INSTANCE;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    /** Shares the app's store page. */
    public void share(DTActivity activity) {
        invite(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
    }

    /** Shares url with a line naming the app. */
    public void invite(DTActivity activity, String url) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text, AppConstants.APP_NAME, url));
        MotivationalTaskManager.markShareStarted("More");
        activity.startActivity(Intent.createChooser(send, null));
    }
}
