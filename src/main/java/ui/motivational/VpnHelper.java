package ui.motivational;

import android.app.Activity;

import com.belvono.app.ui.activity.VpnHtmlActivity;

import app.web.url.WebUrlBuilder;

import vpn.manager.SubscriptionManager;

/**
 * Opens the app's own pages.
 */
public class VpnHelper {

    private static final VpnHelper INSTANCE = new VpnHelper();

    public static VpnHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the plan page (app config "planPageUrl") with the common web parameters; from names the
     * place that asks (6: task dialog) and goes as its activity type and scenes.
     */
    public void showPlanPage(Activity activity, int from) {
        String url = SubscriptionManager.getInstance().getConfig().planPageUrl;
        VpnHtmlActivity.open(activity, url + WebUrlBuilder.buildUrl(url, from, 1, true, from));
    }
}
