/*
 * Offers an init entry point taking a Context whose body does nothing.
 */
package app.init;

import android.content.Context;

public class PreloadHelper {

    public static void init(Context context) {
    }

}
