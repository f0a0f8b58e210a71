package vpn.app.core.base.ping;

import vpn.manager.SubscriptionManager;

/** The ping settings of the app config. */
public class PingConfig {

    private static final PingConfig INSTANCE = new PingConfig();

    public static PingConfig getInstance() {
        return INSTANCE;
    }

    /** True when the config turns on the app's new ping, whose results replace the native client's. */
    public boolean isNewPingAvailable() {
        return SubscriptionManager.getInstance().getConfig().newPingAvailable;
    }
}
