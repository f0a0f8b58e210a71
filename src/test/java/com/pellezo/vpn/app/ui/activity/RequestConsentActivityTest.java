/*
 * Drives the account deletion screen under Robolectric. setUp empties the shared native client's
 * canned answers and recorded commands, saves a session for user 7 with token "tok", and builds a
 * fresh activity. Tests then tap views and dialog buttons through request and click, and check
 * four things: the activity started next, toasts and dialogs, the commands the client recorded,
 * and the saved session and today's log file. Every dialog button press idles the main looper
 * before any assertion, so work posted by the handlers has run.
 */
package com.pellezo.vpn.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.belvono.app.ui.activity.VpnHtmlActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import common.res.app.R;
import lib.im.app.core.util.LogConfig;
import me.elrania.app.im.log.DTLog;
import me.elrania.app.im.tp.SolneRioForJNI;
import vpn.app.core.base.user.UserInfoManager;
import vpn.manager.SubscriptionManager;

/** The account deletion screen, through SolneRio, the native-client stand-in and EventBus. */
@RunWith(RobolectricTestRunner.class)
public class RequestConsentActivityTest {

    /**
     * A process-wide singleton, so its answers and sentCommands must be emptied before each test
     * or one test's entries would leak into the next.
     */
    private final SolneRioForJNI client = SolneRioForJNI.INSTANCE;
    private final UserInfoManager user = UserInfoManager.getInstance();
    private ActivityController<RequestConsentActivity> controller;
    private RequestConsentActivity screen;

    @Before
    public void setUp() {
        client.answers.clear();
        client.sentCommands.clear();
        // Tests expect this id and token to be cleared to 0 and null on a successful reply and
        // kept otherwise.
        user.saveSession(7, "tok");
        controller = Robolectric.buildActivity(RequestConsentActivity.class).setup();
        screen = controller.get();
    }

    @After
    public void tearDown() {
        // Takes the activity through pause, stop and destroy so every test ends with its screen
        // torn down before setUp builds the next one.
        controller.pause().stop().destroy();
    }

    @Test
    public void consentTextLinksToThePolicyAndBackFinishes() {
        Spanned text = (Spanned) screen.consentText.getText();
        // The text before "About" must carry no style spans at all; only the part from "About"
        // onward is styled.
        int about = text.toString().indexOf("About");
        assertEquals(0, text.getSpans(0, about, CharacterStyle.class).length);
        TextPaint paint = new TextPaint();
        // Applying every span over the styled tail to one TextPaint merges their effects, so the
        // checks below see the combined underline and colour.
        for (CharacterStyle span : text.getSpans(about, text.length(), CharacterStyle.class)) {
            span.updateDrawState(paint);
        }
        assertTrue(paint.isUnderlineText());
        assertEquals(screen.getColor(R.color.sky_text_blue), paint.getColor());

        // The first clickable span starting at "About" must start the HTML screen with the policy
        // URL as its extra.
        text.getSpans(about, about + 1, ClickableSpan.class)[0].onClick(screen.consentText);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(VpnHtmlActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SubscriptionManager.getInstance().getPolicyUrl(), started.getStringExtra(VpnHtmlActivity.EXTRA_URL));

        screen.findViewById(R.id.view_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutNetworkOnlyAToastShows() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen treats the device as offline, so the tap must stop at
        // the toast: no dialog and no command.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.ll_request_consent).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(screen.getString(R.string.operation_not_allowed_network_poor), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(client.sentCommands.isEmpty());
    }

    /** Taps the request row and answers the warning; returns the confirm dialog after OK, else null. */
    private AlertDialog request(boolean ok) {
        screen.findViewById(R.id.ll_request_consent).performClick();
        click(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        // After OK the warning is replaced by the confirm dialog, so the latest dialog is the one
        // returned.
        return ok ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    /**
     * Presses a button on whichever AlertDialog was shown last, then runs pending main-looper
     * tasks so the button's handler and anything it posts have finished.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads today's log file whole; callers search it for the failure lines the screen writes.
     */
    private String log() throws Exception {
        return new String(Files.readAllBytes(DTLog.getLogFile(LogConfig.logFolder, System.currentTimeMillis()).toPath()));
    }

    @Test
    public void cancelOrNoSendsNothing() {
        request(false);
        // Answering No to the warning only dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        AlertDialog confirm = request(true);
        assertTrue(((TextView) confirm.findViewById(android.R.id.message)).getText().toString().contains("ABC Tool"));
        // No on the confirm dialog closes it, sends nothing and leaves user 7 in place.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(confirm.isShowing());
        assertTrue(client.sentCommands.isEmpty());
        assertEquals(7, user.getUserId());
    }

    @Test
    public void successRepliesClearTheSessionAndOtherCodesLogAFailure() throws Exception {
        // Codes 0 and 60011 both clear the session with no failure line. Code 500 keeps the
        // session and logs "DeactivateFailed [Reason, 500]".
        for (int code : new int[]{0, 60011, 500}) {
            // Restored each round because a successful round clears it.
            user.saveSession(7, "tok");
            client.answers.put(512, code);
            request(true);
            click(DialogInterface.BUTTON_POSITIVE);
            // The reply comes back off the main thread. The loop polls up to 100 times, 20 ms
            // apart (about 2 seconds), idling the looper so the posted dismissal can run.
            for (int i = 0; i < 100 && screen.waitingDialog.isShowing(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(screen.waitingDialog.isShowing());
            assertEquals(code == 500 ? 7 : 0, user.getUserId());
            assertEquals(code == 500 ? "tok" : null, user.getToken());
            // The log file is shared by all rounds. Because 500 comes last, its line is absent in
            // the first two rounds and present in the third.
            assertEquals(code == 500, log().contains("DeactivateFailed [Reason, 500]"));
            assertFalse(log().contains("DeactivateFailed [Reason, 60011]"));
        }
        // Every round sends command 512 exactly once, three in all.
        assertEquals(Collections.nCopies(3, 512), client.sentCommands);
    }

    @Test
    public void withoutReplyTheWaitEndsAfter30Seconds() throws Exception {
        // NO_ANSWER keeps the client from ever replying, so only the screen's own timeout can
        // close the wait.
        client.answers.put(512, SolneRioForJNI.NO_ANSWER);
        request(true);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(512), client.sentCommands);
        assertTrue(screen.waitingDialog.isShowing());
        // Moving the main looper's clock 30 seconds ahead fires the timeout. It logs a timeout
        // failure and leaves the session untouched.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertFalse(screen.waitingDialog.isShowing());
        assertTrue(log().contains("DeactivateFailed [Reason, timeout]"));
        assertEquals(7, user.getUserId());
    }
}
