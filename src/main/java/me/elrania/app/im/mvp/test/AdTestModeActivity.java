/*
 * A console page whose text reports whether the running build is debuggable; ConfigTextActivity
 * shows the title and text these overrides supply.
 */
package me.elrania.app.im.mvp.test;

import android.app.Activity;
import android.content.Intent;

import me.elrania.app.im.activity.ConfigTextActivity;
import me.elrania.app.im.log.DTLog;

/**
 * The client console's "测试模式开关" page.
 */
public class AdTestModeActivity extends ConfigTextActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AdTestModeActivity.class));
    }

    @Override
    protected String getTitleText() {
        return "测试模式开关";
    }

    @Override
    protected String getConfigText() {
        // DTLog.isLocalDebug reports off while AppContext has no context yet, so this can read off
        // even on a debuggable build.
        return "DTLog local debug: " + (DTLog.isLocalDebug() ? "on" : "off");
    }
}
