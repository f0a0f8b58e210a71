// Stand-in for the VPN engine's state listener (the engine is a device-level library that cannot
// be had here).
package engine.listener;

public interface ConnectStateListener {

    void onTestConnectFailed(int code);

    /** 1 connected, 2 connecting, 3 failed, 4 disconnected. */
    void onTestConnected(int state);
}
