/*
 * Shows one of two configs as pretty-printed JSON on the shared read-only page. The choice is
 * carried by an int extra in the intent that starts the page.
 */
package me.elrania.app.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.GsonBuilder;

import framework.core.app.common.config.ConfigManager;
import me.elrania.app.im.ad.AdConfig;

/**
 * The client console's JSON pages: the app config (1) or AdConfig's common config (2).
 */
public class TestAdConfigJsonActivity extends ConfigTextActivity {

    public static final String EXTRA_WHICH = "which";

    public static void start(Activity activity, int which) {
        activity.startActivity(new Intent(activity, TestAdConfigJsonActivity.class).putExtra(EXTRA_WHICH, which));
    }

    private boolean isAppConfig() {
        // A missing extra defaults to 1. Any value other than 1 selects AdConfig, so for example
        // which 3 shows the ad common config.
        return getIntent().getIntExtra(EXTRA_WHICH, 1) == 1;
    }

    @Override
    protected String getTitleText() {
        return isAppConfig() ? "AppCommonConfig 配置" : "AdConfig CommonConfig 配置";
    }

    @Override
    protected String getConfigText() {
        // Serializes the objects as they are when the page opens. Later changes appear only after
        // the page is reopened.
        return new GsonBuilder().setPrettyPrinting().create().toJson(isAppConfig()
                ? ConfigManager.getInstance().getConfig() : AdConfig.getInstance().getAdCommonConfig());
    }
}
