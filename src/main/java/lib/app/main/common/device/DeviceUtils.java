package lib.app.main.common.device;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceUtils {

    /**
     * The device's IP configuration: one "interface: address" line per address of each interface
     * that is up, loopback left out.
     */
    public static String getIpConfig(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    sb.append(ni.getName()).append(": ").append(address.getHostAddress()).append('\n');
                }
            }
        } catch (Exception ignore) {
        }
        return sb.toString().trim();
    }
}
