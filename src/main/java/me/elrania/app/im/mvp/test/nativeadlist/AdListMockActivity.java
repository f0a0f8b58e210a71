/*
 * A console page listing the three native ad chains held by AdConfig's native ad config:
 * transition, native interstitial and no-guide transition. start opens it, and ConfigTextActivity
 * renders the title and text these overrides supply.
 */
package me.elrania.app.im.mvp.test.nativeadlist;

import android.app.Activity;
import android.content.Intent;

import me.elrania.app.im.activity.ConfigTextActivity;
import me.elrania.app.im.ad.AdConfig;

/**
 * The client console's "native广告链配置" page.
 */
public class AdListMockActivity extends ConfigTextActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AdListMockActivity.class));
    }

    @Override
    protected String getTitleText() {
        return "native广告链配置";
    }

    @Override
    protected String getConfigText() {
        // Each list is joined in by string concatenation, one per line, so a null list prints as
        // "null".
        return "transition: " + AdConfig.getInstance().getNativeAdConfig().getTransitionAdList()
                + "\nnative interstitial: " + AdConfig.getInstance().getNativeAdConfig().getNativeInterstitialAdList()
                + "\nno guide transition: " + AdConfig.getInstance().getNativeAdConfig().getNoGuideTransitionAdList();
    }
}
