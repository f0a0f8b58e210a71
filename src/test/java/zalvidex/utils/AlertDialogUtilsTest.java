/*
 * Checks with Robolectric that a Dialog given to AlertDialogUtils, built on a FragmentActivity, is
 * dismissed when that activity is destroyed.
 */
package zalvidex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilsTest {

    @Test
    public void showingDialogIsDismissedWhenTheActivityIsDestroyed() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        Dialog dialog = new Dialog(controller.get());
        // setDialog runs before show, so the dismissal must also cover a dialog that was
        // registered while still hidden.
        new AlertDialogUtils(controller.get()).setDialog(dialog);
        dialog.show();
        assertTrue(dialog.isShowing());
        // Dismissal is checked only after destroy, so any of these teardown steps may be the one
        // that closes it.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
    }
}
