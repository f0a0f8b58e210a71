/*
 * Static helper exposing a no-argument prepare call whose body does nothing.
 */
package app.ads.util;

public class AdStubHelper {
    public static void prepare() {
    }
}
