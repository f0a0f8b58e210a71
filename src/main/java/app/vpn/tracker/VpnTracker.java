/*
 * Forwards analytics events to DTEvent and, once initClient has run, also to an AnalyticsClient,
 * unless the category and action are blocked by the disable string taken from VpnSettings. init
 * must run to load that string; without it, every event with a non-empty category is sent.
 * sendCustomEvent passes the whole nested map to DTEvent but passes only its "CustomEventParams"
 * entry to the client, and it catches any exception the client throws.
 */
package app.vpn.tracker;

import android.text.TextUtils;
import android.util.Log;

import com.dt.client.android.analytics.events.DTEvent;

import core.app.base.vpn.config.DebugConfig;
import core.app.base.vpn.log.VpnLog;
import core.app.base.vpn.track.EventTracker;
import core.sdk.subs.analytics.AnalyticsClient;

import java.util.Map;

import me.elrania.app.vpn.beans.vpn.VpnSettings;

public class VpnTracker implements EventTracker {
    public final String logTag = "VpnTracker";
    public AnalyticsClient analyticsClient;
    public VpnSettings vpnSettings;
    /**
     * Entries are matched by substring search, so no separator is needed; null or empty means
     * nothing is blocked.
     */
    public String disableUploadData;

    @Override
    public void init(VpnSettings vpnSettings) {
        this.vpnSettings = vpnSettings;
        if (vpnSettings != null) {
            // With null settings, the earlier value stays as it was.
            disableUploadData = vpnSettings.getDisableUploadData();
        }
    }

    @Override
    public void initClient() {
        analyticsClient = new AnalyticsClient();
    }

    @Override
    public void sendEvent(String category, String action, String label, Map<String, String> params) {
        if (DebugConfig.isDebug()) {
            VpnLog.i(logTag, "event ");
        }

        if (!isUploadAllowed(category, action)) {
            VpnLog.i(logTag, "sendEvent can not upload:" + category + " " + action);
            return;
        }

        // The value is always 0L, and DTEvent receives the event even when analyticsClient is
        // null.
        DTEvent.event(category, action, label, 0L, params);
        if (null != analyticsClient) {
            analyticsClient.sendEvent(category, action, label, 0L, params);
        }
    }

    @Override
    public void sendCustomEvent(String base, String action, String step, Map<String, Map<String, String>> customMessages) {
        if (DebugConfig.isDebug()) {
            Log.d(logTag, "event ");
        }

        if (!isUploadAllowed(base, action)) {
            VpnLog.i(logTag, "sendEvent can not upload:" + base + " " + action);
            return;
        }

        DTEvent.event(base, action, step, 0L, customMessages);

        try {
            if (null != analyticsClient) {
                if (null != customMessages) {
                    // Only the inner map under "CustomEventParams" reaches the client; any other
                    // keys are dropped, and a missing entry sends null.
                    analyticsClient.sendEvent(base, action, step, 0L, customMessages.get("CustomEventParams"));
                } else {
                    analyticsClient.sendEvent(base, action, step, 0L, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the disabled-upload list for "<base>_all" and "<base>_<action>" entries.
     */
    public boolean isUploadAllowed(String base, String action) {
        boolean allow = false;
        // An event with an empty category is never uploaded.
        if (TextUtils.isEmpty(base)) {
            allow = false;
            return allow;
        }
        if (TextUtils.isEmpty(disableUploadData)) {
            allow = true;
            return allow;
        }
        String baseAll = base + "_all";
        // This is a plain substring match. With disableUploadData "vpn_all", base "vpn" is
        // blocked, and so is base "pn", because "pn_all" appears inside "vpn_all".
        int index = disableUploadData.indexOf(baseAll);
        if (index >= 0) {
            allow = false;
            return allow;
        }

        if (!TextUtils.isEmpty(action)) {
            String baseWithAction = base + "_" + action;
            // For example, base "vpn" and action "connect" look for "vpn_connect"; an empty action
            // skips this check.
            index = disableUploadData.indexOf(baseWithAction);
            if (index >= 0) {
                allow = false;
                return allow;
            }
        }

        allow = true;
        return allow;
    }
}
