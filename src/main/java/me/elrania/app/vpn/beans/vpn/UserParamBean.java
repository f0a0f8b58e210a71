/*
 * Write-only holder of request parameters: each setter stores its argument unchanged and without
 * checks, and no getter exists, so the values leave it only through reflection such as JSON
 * serialization.
 */
package me.elrania.app.vpn.beans.vpn;

/**
 * The user's device, account, country and zone, posted as JSON with the VPN requests.
 */
public class UserParamBean {

    /**
     * As a short it holds -32768 to 32767; callers narrow wider codes themselves.
     */
    private short countryCode;
    private String devID;
    private String dtID;
    private String userID;
    private int vType;
    private String token;
    private String isoCountryCode;
    private String zone;
    /**
     * Separate from vType; setting one leaves the other at its default 0.
     */
    private int vpnType;
    /**
     * An int flag, 0 until set.
     */
    private int isBasic;

    public void setCountryCode(short countryCode) {
        this.countryCode = countryCode;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public void setDtID(String dtID) {
        this.dtID = dtID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setvType(int vType) {
        this.vType = vType;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsoCountryCode(String isoCountryCode) {
        this.isoCountryCode = isoCountryCode;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setVpnType(int vpnType) {
        this.vpnType = vpnType;
    }

    public void setIsBasic(int isBasic) {
        this.isBasic = isBasic;
    }
}
