package me.elrania.app.im.datatype;

/** The server's answer to DTGetGwebInfoBusCmd; each part may be missing. */
public class DTGetGwebInfoBusResponse extends DTRestCallBase {
    public int[] blackAdTypes;
    public DTGetAppUpgradeInfoResponse getAppUpgradeInfoResponse;
    public DTGetConfigVersionCodeListResponse getConfigVersionCodeListResponse;
}
