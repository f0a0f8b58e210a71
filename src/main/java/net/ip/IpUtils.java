package net.ip;

import android.text.TextUtils;

/**
 * The app's public IP as the backend last reported it (its X-Client-IP answer header).
 */
public class IpUtils {

    public static final String CLIENT_IP_HEADER = "X-Client-IP";
    private static final IpUtils INSTANCE = new IpUtils();
    private volatile String actualIp = "";

    public static IpUtils getInstance() {
        return INSTANCE;
    }

    /** Empty while none is known. */
    public String getActualIp() {
        return actualIp;
    }

    public void setActualIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            actualIp = ip;
        }
    }
}
