package vpn.manager;

/**
 * The app config (SubscriptionManager.getConfig), read from JSON.
 */
public class AppConfig {
    public String policyUrl;
}
