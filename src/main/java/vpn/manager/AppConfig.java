package vpn.manager;

import zalvidex.bean.entity.OpenAppAdConfig;

/**
 * The app config (ConfigManager.getConfig), read from JSON.
 */
public class AppConfig {
    public String policyUrl;
    /** The app's new ping replaces the native client's (PingConfig). */
    public boolean newPingAvailable;
    /** The multi-tunnel config JSON for the VPN engine; empty or "{}" when none is delivered. */
    public String mutilTunnelConfig;

    /** Who gets AdMob, as AdmobRadioConfigBean JSON. */
    public String admobRadioConfig;
    /** The app-open ad rules while AdConfig has none. */
    public OpenAppAdConfig openAppAd;

    public String getAdmobRadioConfig() {
        return admobRadioConfig;
    }

    public String getMutilTunnelConfig() {
        return mutilTunnelConfig;
    }
}
