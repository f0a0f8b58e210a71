/*
 * Holds the backend's address strings and turns them into IpBean objects: paraJsonParam parses
 * each entry in order and throws on the first bad one, so no partial list comes back.
 */
package me.elrania.app.vpn.beans.vpn;

import java.util.ArrayList;
import java.util.List;

/**
 * The backend's IP list: {"ips":["ip:port", ...]}.
 */
public class GetVideoChannelIpBean {

    public List<String> ips;

    public List<String> getIps() {
        return ips;
    }

    /** The list as addresses; throws IllegalArgumentException on an entry that is not "ip:port". */
    public Param paraJsonParam() {
        Param param = new Param();
        param.ips = new ArrayList<>();
        for (String entry : ips) {
            int colon = entry.lastIndexOf(':');
            IpBean bean = new IpBean();
            bean.ip = entry.substring(0, Math.max(colon, 0)).trim();
            // A port that is not a number throws NumberFormatException, itself an
            // IllegalArgumentException.
            bean.port = Integer.parseInt(entry.substring(colon + 1).trim());
            if (colon <= 0 || bean.ip.isEmpty() || bean.port < 1 || bean.port > 65535) {
                throw new IllegalArgumentException("not ip:port: " + entry);
            }
            param.ips.add(bean);
        }
        return param;
    }

    /** The parsed addresses. */
    public static class Param {
        public List<IpBean> ips;

        public List<IpBean> getIps() {
            return ips;
        }
    }
}
