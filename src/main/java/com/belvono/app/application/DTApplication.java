package com.belvono.app.application;

import android.app.Application;

import java.io.File;

import core.common.utils.app.AppContext;
import lib.im.app.core.util.LogConfig;

public class DTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        LogConfig.logFolder = new File(getFilesDir(), "logs").getAbsolutePath();
    }
}
