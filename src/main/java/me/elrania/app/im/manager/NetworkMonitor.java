/*
 * Answers whether the device is online through one shared instance; each call asks DTDeviceUtils
 * afresh with the app-wide context, caching nothing.
 */
package me.elrania.app.im.manager;

import com.dt.client.android.analytics.utils.DTDeviceUtils;

import core.common.utils.app.AppContext;

/** Whether the device is online. */
public class NetworkMonitor {

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public boolean isNetworkAvailable() {
        return DTDeviceUtils.isNetworkConnected(AppContext.getContext());
    }
}
