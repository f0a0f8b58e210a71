package me.elrania.app.vpn.beans.vpn;

import java.util.List;

/**
 * A test connection's input: the addresses to try and the multi-tunnel config JSON.
 */
public class ConnectIpTestBeans {

    public List<IpBean> ipBeans;
    public String connectConfig;

    public List<IpBean> getIpBeans() {
        return ipBeans;
    }

    public void setIpBeans(List<IpBean> ipBeans) {
        this.ipBeans = ipBeans;
    }

    public void setConnectConfig(String connectConfig) {
        this.connectConfig = connectConfig;
    }
}
