package me.elrania.app.im.manager;

import app.solnerio.SolneRio;
import me.elrania.app.im.datatype.DTLoginCmd;
import me.elrania.app.im.datatype.DTLoginResponse;

/**
 * The state of the client's connection to the server: connecting, then logging in once connected,
 * then logged in, until a disconnect or a failed login.
 */
public class AppConnectionManager {

    public enum ConnectionStatus {
        DISCONNECTED, CONNECTING, LOGING, LOGINED
    }

    /** The port a US user keeps for the next connects. */
    public static final int US_PORT = 443;
    private static final AppConnectionManager INSTANCE = new AppConnectionManager();
    private volatile ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    public static AppConnectionManager getInstance() {
        return INSTANCE;
    }

    public ConnectionStatus getConnectionStatus() {
        return status;
    }

    public int getUsPort() {
        return US_PORT;
    }

    public void onConnecting() {
        status = ConnectionStatus.CONNECTING;
    }

    /** The client reached the server: log in over it. */
    public void onConnected() {
        status = ConnectionStatus.LOGING;
        SolneRio.getInstance().login(new DTLoginCmd());
    }

    public void onLoginResponse(DTLoginResponse rsp) {
        status = rsp.errCode == 0 ? ConnectionStatus.LOGINED : ConnectionStatus.DISCONNECTED;
    }

    public void onDisconnected() {
        status = ConnectionStatus.DISCONNECTED;
    }
}
