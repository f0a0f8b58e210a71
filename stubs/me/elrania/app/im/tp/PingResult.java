// Stand-in for the native client library's ping result (the library cannot be had here).
package me.elrania.app.im.tp;

/** The outcome of a ping: result 0 with the fastest server's address and port, else no server. */
public class PingResult {
    private final int result;
    private final String serverAddress;
    private final int port;

    public PingResult(int result, String serverAddress, int port) {
        this.result = result;
        this.serverAddress = serverAddress;
        this.port = port;
    }

    public int getResult() {
        return result;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public int getPort() {
        return port;
    }
}
