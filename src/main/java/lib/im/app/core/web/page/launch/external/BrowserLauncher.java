/*
 * Starts an ACTION_VIEW intent for the URL, so the system picks the handler by the URL's scheme.
 */
package lib.im.app.core.web.page.launch.external;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import me.elrania.app.im.log.DTLog;

/**
 * Opens a URL outside the app (the browser or the app that handles it).
 */
public class BrowserLauncher {

    public static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting from a context that is not an Activity needs NEW_TASK, because there is no task
        // to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DTLog.e("BrowserLauncher", "no app opens " + url);
        }
    }
}
