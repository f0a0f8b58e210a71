package vpn.manager;

/**
 * The app config (ConfigManager.getConfig), read from JSON.
 */
public class AppConfig {
    public String policyUrl;
    /** The app's new ping replaces the native client's (PingConfig). */
    public boolean newPingAvailable;
    /** The multi-tunnel config JSON for the VPN engine; empty or "{}" when none is delivered. */
    public String mutilTunnelConfig;

    public String getMutilTunnelConfig() {
        return mutilTunnelConfig;
    }
}
