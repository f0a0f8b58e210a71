package engine.config;

import vpn.util.HttpApi;

/**
 * The VPN engine's backend addresses, on the app's server setting.
 */
public class ServerUrls {

    /** The IP-list endpoint; debug and release builds use the one server the setting names. */
    public static String getIpListUrl(boolean debug) {
        return HttpApi.getBaseUrl() + "/iplist";
    }
}
