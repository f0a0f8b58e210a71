// Stand-in for the VPN engine (a device-level library that cannot be had here): it reports the
// states a test connection goes through, from its own thread, as the engine does.
package engine.connect;

import engine.listener.ConnectStateListener;
import me.elrania.app.vpn.beans.vpn.ConnectIpTestBeans;

public class ConnectManager {

    private static final ConnectManager INSTANCE = new ConnectManager();
    private volatile ConnectStateListener listener;
    private volatile int failCode;

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    public void setConnectStateListener(ConnectStateListener listener) {
        this.listener = listener;
    }

    /** For tests: the next connects fail with this code; 0 lets them connect. */
    public void setFailCode(int code) {
        failCode = code;
    }

    /** Reports connecting, then connected, or the failure a test set. */
    public void testConnect(final ConnectIpTestBeans beans) {
        new Thread(() -> {
            ConnectStateListener l = listener;
            if (l == null) {
                return;
            }
            if (failCode != 0 || beans.ipBeans == null || beans.ipBeans.isEmpty()) {
                l.onTestConnectFailed(failCode);
                return;
            }
            l.onTestConnected(2);
            l.onTestConnected(1);
        }).start();
    }

    public void disconnect(String reason) {
        ConnectStateListener l = listener;
        if (l != null) {
            new Thread(() -> l.onTestConnected(4)).start();
        }
    }
}
