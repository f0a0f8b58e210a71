// Stand-in for the native client library's web-proxy callback (the library cannot be had here).
package me.elrania.app.im.webproxycall;

/** The callback the native client uses for proxied web calls; getPtr is its native handle. */
public class WebProxyCallback {

    public long getPtr() {
        return System.identityHashCode(this);
    }
}
