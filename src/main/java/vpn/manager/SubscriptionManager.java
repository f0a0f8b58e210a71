package vpn.manager;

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
}
