package me.elrania.app.vpn.beans.vpn;

/**
 * One VPN server address to test.
 */
public class IpBean {

    public String ip;
    public int port;
}
