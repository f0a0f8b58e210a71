/*
 * Fills the shared read-only config page with AdConfig's video and interstitial ad chain strings,
 * one per line.
 */
package me.elrania.app.im.activity;

import android.app.Activity;
import android.content.Intent;

import me.elrania.app.im.ad.AdConfig;

/**
 * The client console's "视频插屏广告链配置" page.
 */
public class QATestChangeConfigurationsActivity extends ConfigTextActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, QATestChangeConfigurationsActivity.class));
    }

    @Override
    protected String getTitleText() {
        return "视频插屏广告链配置";
    }

    @Override
    protected String getConfigText() {
        // A chain the server never sent prints as "null", since string concatenation turns a null
        // field into that text.
        return "video: " + AdConfig.getInstance().videoAdChain
                + "\ninterstitial: " + AdConfig.getInstance().interstitialAdChain;
    }
}
