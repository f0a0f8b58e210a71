package ui.motivational;

import android.app.Activity;

import com.belvono.app.ui.activity.VpnHtmlActivity;

import vpn.manager.SubscriptionManager;

/**
 * Opens the app's own pages.
 */
public class VpnHelper {

    private static final VpnHelper INSTANCE = new VpnHelper();

    public static VpnHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the plan page (app config "planPageUrl"); from names the place that asks (6: task dialog). */
    public void showPlanPage(Activity activity, int from) {
        VpnHtmlActivity.open(activity, SubscriptionManager.getInstance().getConfig().planPageUrl);
    }
}
