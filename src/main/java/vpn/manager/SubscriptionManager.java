package vpn.manager;

import framework.common.lib.prefs.KeyValueStore;
import framework.common.lib.prefs.UserPrefs;
import framework.core.app.common.config.ConfigManager;

/**
 * The user's plan state and the app config (ConfigManager's).
 */
public class SubscriptionManager {

    private static final SubscriptionManager INSTANCE = new SubscriptionManager();

    public static SubscriptionManager getInstance() {
        return INSTANCE;
    }

    public AppConfig getConfig() {
        return ConfigManager.getInstance().getConfig();
    }

    public String getPolicyUrl() {
        return getConfig().policyUrl;
    }

    /** True while the plan's end (seconds, "premium_expire_time"; -1 unknown) is ahead. */
    public boolean isSubscribed() {
        return getPremiumExpireTime() * 1000 > System.currentTimeMillis();
    }

    /** Whole days since the app first started. */
    public int getUserDays() {
        return (int) ((System.currentTimeMillis() - UserPrefs.getFirstLaunchTime()) / (24 * 3600 * 1000L));
    }

    /** The premium plan's end in seconds since 1970; -1 while unknown. */
    public long getPremiumExpireTime() {
        return KeyValueStore.getLong("premium_expire_time", -1);
    }

    public void setPremiumExpireTime(long seconds) {
        KeyValueStore.putLong("premium_expire_time", seconds);
    }
}
