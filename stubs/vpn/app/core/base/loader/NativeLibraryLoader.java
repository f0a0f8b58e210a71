// Stand-in for the loader of the native client library: the stand-in client is plain Java, so
// there is nothing to load.
package vpn.app.core.base.loader;

public class NativeLibraryLoader {

    public static boolean load() {
        return true;
    }
}
