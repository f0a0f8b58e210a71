/*
 * Robolectric tests for the base screen layer. SkyActivity must call its template hooks in a fixed
 * order and dismiss its dialogs on destroy. AlertHelper dialogs must show their texts and route
 * button clicks to listeners. WaitingDialog must show its message, and VpnHtmlActivity must load
 * the URL it was opened with and finish on back. HookScreen is the host Activity in every test,
 * both as the subject of the hook test and as the context or launcher for the dialogs and the HTML
 * page.
 */
package zalvidex.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvono.app.ui.activity.VpnHtmlActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import feature.app.core.base.dialog.AlertHelper;
import feature.app.core.base.dialog.WaitingDialog;
import me.elrania.abcnew.tool.R;
import vpn.manager.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /** A screen that records the template hooks as SkyActivity calls them. */
    public static class HookScreen extends SkyActivity {
        /**
         * Filled in call order, so its toString gives the exact sequence the first test compares.
         */
        final List<String> calls = new ArrayList<>();
        @Override public void initParams() { calls.add("initParams"); }
        @Override public void initView() { calls.add("initView"); }
        @Override public void initViews() { calls.add("initViews"); }
        @Override public void initEvent() { calls.add("initEvent"); }
        @Override public void bindListeners() { calls.add("bindListeners"); }
        @Override public void initData() { calls.add("initData"); }
        @Override public void showConfig() { calls.add("showConfig"); }
    }

    @Test
    public void skyActivityRunsHooksInOrderAndDismissesItsDialogsOnDestroy() {
        // setup() takes the activity through create, start and resume, so every hook SkyActivity
        // calls during that part of the lifecycle has run before the assertion.
        ActivityController<HookScreen> controller = Robolectric.buildActivity(HookScreen.class).setup();
        HookScreen screen = controller.get();
        assertEquals("[initParams, initView, initViews, initEvent, bindListeners, initData, showConfig]",
                screen.calls.toString());

        // The null listeners are enough here, since this test only checks showing and dismissal;
        // create already returns a showing dialog, as the next test asserts.
        Dialog alert = AlertHelper.create(screen, "t", "m", null, "No", null, "Yes", null);
        // The alert is registered with dialogManager, while the loading dialog is the screen's own
        // field, so the teardown below covers both ways a screen holds dialogs.
        screen.dialogManager.addDialog(alert);
        screen.showLoading();
        assertTrue(alert.isShowing() && screen.loadingDialog.isShowing());

        // The dialogs are checked only after destroy, so dismissal by any of these three steps
        // satisfies the assertions.
        controller.pause().stop().destroy();
        assertFalse(alert.isShowing());
        assertFalse(screen.loadingDialog.isShowing());
    }

    @Test
    public void alertHelperShowsBothButtonsAndCallsTheirListeners() {
        HookScreen screen = Robolectric.setupActivity(HookScreen.class);
        // Receives the which value of each click, in click order.
        final List<Integer> clicked = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicked.add(which);
            }
        };
        AlertDialog dialog = AlertHelper.create(screen, "Warning", "Sure?", null, "Cancel", listener, "OK", listener);

        assertTrue(dialog.isShowing());
        assertEquals("Sure?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Negative is clicked before positive, so the expected list is BUTTON_NEGATIVE (-2) then
        // BUTTON_POSITIVE (-1).
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks to listeners through a message on the main looper, so
        // the looper must run before the list is read.
        ShadowLooper.idleMainLooper();
        assertEquals("[-2, -1]", clicked.toString());
    }

    @Test
    public void waitingDialogShowsItsMessage() {
        // The HookScreen only supplies the Activity context the dialog is built on.
        WaitingDialog dialog = new WaitingDialog(Robolectric.setupActivity(HookScreen.class), "Deleting");
        dialog.show();

        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.subs_loading_text);
        // isShown also needs the view and all its ancestors to be visible, so this proves the
        // message is actually on screen, not just set.
        assertTrue(text.isShown());
        assertEquals("Deleting", text.getText().toString());
    }

    @Test
    public void vpnHtmlActivityShowsTheUrlAndBackFinishesIt() {
        HookScreen screen = Robolectric.setupActivity(HookScreen.class);
        // The URL is kept so it can be compared unchanged after the page loads it.
        String url = SubscriptionManager.getInstance().getPolicyUrl();
        VpnHtmlActivity.open(screen, url);
        // Robolectric records started Intents instead of launching them, so the activity is built
        // below from this same Intent.
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(VpnHtmlActivity.class.getName(), started.getComponent().getClassName());

        // Building from the captured Intent hands the page whatever extras open() put in, which is
        // how it learns the URL.
        VpnHtmlActivity page = Robolectric.buildActivity(VpnHtmlActivity.class, started).setup().get();
        // The WebView shadow records the last loadUrl argument, so this passes only if the URL
        // reached webView unchanged.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        page.findViewById(R.id.view_back).performClick();
        // isFinishing turns true once finish() is called, so the back view's click must call it.
        assertTrue(page.isFinishing());
    }
}
