package vpn.manager;

import zalvidex.bean.entity.OpenAppAdConfig;
import zalvidex.bean.DefaultAdBean;
import zalvidex.bean.MotivationalTaskBean;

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

    /** The daily motivational task quotas; null when none. */
    public MotivationalTaskBean motivationalTask;
    /** The app's own image ad; null when none. */
    public DefaultAdBean defaultAd;
    /** The page where the user sees and gets plans. */
    public String planPageUrl;

    public String getAdmobRadioConfig() {
        return admobRadioConfig;
    }

    public MotivationalTaskBean getMotivationalTask() {
        return motivationalTask;
    }

    public DefaultAdBean getDefaultAd() {
        return defaultAd;
    }

    public String getMutilTunnelConfig() {
        return mutilTunnelConfig;
    }
}
