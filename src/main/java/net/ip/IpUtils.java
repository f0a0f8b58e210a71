package net.ip;

/**
 * The device's public IP as last reported to the app; empty while none is known.
 */
public class IpUtils {

    private static final IpUtils INSTANCE = new IpUtils();
    public String actualIp = "";

    public static IpUtils getInstance() {
        return INSTANCE;
    }

    public String getActualIp() {
        return actualIp;
    }
}
