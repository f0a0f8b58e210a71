package vpn.manager;

/**
 * The app config (SubscriptionManager.getConfig), read from JSON.
 */
public class AppConfig {
    public String policyUrl;
    /** The app's new ping replaces the native client's (PingConfig). */
    public boolean newPingAvailable;
}
