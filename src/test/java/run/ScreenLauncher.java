/*
 * Renders under Robolectric with native graphics on a 360x640 dp xhdpi screen, so drawing yields
 * real pixels. It is driven by system properties: screen.activity names the activity class,
 * screen.extras holds newline-separated key=value lines, and screen.file gives the PNG path.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import framework.common.lib.prefs.KeyValueStore;
import vpn.util.HttpApi;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: run.sh's host. It starts the backend stand-in on 127.0.0.1 and points the app's
 * server setting at it, starts one screen as the app's launcher would (with the extras given as
 * key=value), lets it settle, saves what it draws to target/screen.png and prints
 * the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenLauncher {

    @Test
    public void run() throws Exception {
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, BackendServer.start());
        // asSubclass makes a class that is not an Activity fail here with ClassCastException.
        Class<? extends Activity> screen = Class.forName(System.getProperty("screen.activity",
                "me.elrania.app.im.activity.AbcActivity")).asSubclass(Activity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (String extra : System.getProperty("screen.extras", "").split("\n")) {
            int eq = extra.indexOf('=');
            // Lines with no '=' or starting with '=' are skipped. Only the first '=' splits, so
            // "a=b=c" gives key "a" and value "b=c", and every extra is a string.
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs work posted during setup before the view is measured and drawn.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // The decor view already has its laid-out size from setup, and the bitmap matches it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("screen.file", "target/screen.png"));
        // The absolute form ensures a bare file name still has a parent directory to create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen: " + screen.getName() + " -> " + out.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView in tree order. A view
     * that is not VISIBLE is skipped along with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
