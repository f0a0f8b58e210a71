/*
 * Sets up the process at start. AppContext comes first so later code has a context. Then come the
 * log folder under files/logs, the native client, the stored app version, and AdMob.
 */
package com.belvono.app.application;

import android.app.Application;

import java.io.File;

import ad.manager.AdManager;
import app.solnerio.SolneRio;
import core.common.utils.app.AppContext;
import lib.im.app.core.util.LogConfig;
import vpn.app.core.base.user.UserInfoManager;

public class DTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // Set before SolneRio.init, so the folder is in place when that init runs.
        LogConfig.logFolder = new File(getFilesDir(), "logs").getAbsolutePath();
        SolneRio.getInstance().init(getFilesDir().getAbsolutePath(), this);
        // after init, whose clearOldPingDir compares with the version of the last start
        UserInfoManager.getInstance().saveAppVersion();
        AdManager.getInstance().initAdmob(this);
    }
}
