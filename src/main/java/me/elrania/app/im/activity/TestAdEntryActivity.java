/*
 * Opens the shared read-only config page under its entry label. The body text is empty, because
 * getConfigText returns an empty string.
 */
package me.elrania.app.im.activity;

import android.app.Activity;
import android.content.Intent;

/**
 * The client console's "快捷入口" page.
 */
public class TestAdEntryActivity extends ConfigTextActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TestAdEntryActivity.class));
    }

    @Override
    protected String getTitleText() {
        return "快捷入口";
    }

    @Override
    protected String getConfigText() {
        return "";
    }
}
