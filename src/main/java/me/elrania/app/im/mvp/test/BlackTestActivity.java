/*
 * A console page that shows the ad provider types AdConfig currently excludes; start opens it, and
 * ConfigTextActivity renders the title and text given here.
 */
package me.elrania.app.im.mvp.test;

import android.app.Activity;
import android.content.Intent;

import java.util.Arrays;

import me.elrania.app.im.activity.ConfigTextActivity;
import me.elrania.app.im.ad.AdConfig;

/**
 * The client console's "广告商黑名单" page.
 */
public class BlackTestActivity extends ConfigTextActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BlackTestActivity.class));
    }

    @Override
    protected String getTitleText() {
        return "广告商黑名单";
    }

    @Override
    protected String getConfigText() {
        // Arrays.toString prints "null" when no black list is set and "[]" when it is empty.
        return Arrays.toString(AdConfig.getInstance().getAdProviderBlackList());
    }
}
