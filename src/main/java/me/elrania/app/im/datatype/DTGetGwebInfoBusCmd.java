package me.elrania.app.im.datatype;

/** Asks the server for the app's settings (ad black list, upgrade info, config versions). */
public class DTGetGwebInfoBusCmd {
    public String appId;
    public int storeId;
    public short countryCode;
    public String clientVersion;
}
