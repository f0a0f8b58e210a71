/*
 * Tests the support screen: category chips, a diagnostic-log box, keyboard dismissal and the
 * hand-off to e-mail. Setup points HTTP at a local backend, saves session 42, creates a log file
 * dated one day back, and clears FileProvider's root cache before launching. On submit, a loading
 * dialog shows while a worker thread builds the message and zips the logs. The result is a chooser
 * wrapping an ACTION_SEND to the support address; when the backend's translation is down, the text
 * is sent as typed.
 */
package com.pellezo.vpn.app.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.zip.ZipInputStream;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import base.config.AppConstants;
import core.res.app.R;
import framework.common.lib.prefs.KeyValueStore;
import lib.im.app.core.util.LogConfig;
import me.elrania.app.im.log.DTLog;
import vpn.app.core.base.user.UserInfoManager;
import vpn.util.HttpApi;

@RunWith(RobolectricTestRunner.class)
public class ForceSupportActivityTest {

    private ForceSupportActivity screen;
    private File oldLog;

    @Before
    public void setUp() throws Exception {
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, BackendServer.start());
        UserInfoManager.getInstance().saveSession(42, "token");
        // A log file dated one day back; the zip built on submit must hold it as its first entry.
        oldLog = DTLog.getLogFile(LogConfig.logFolder, System.currentTimeMillis() - 86_400_000L);
        oldLog.getParentFile().mkdirs();
        oldLog.createNewFile();
        // FileProvider keeps the first files folder it saw; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        screen = Robolectric.buildActivity(ForceSupportActivity.class).setup().get();
        // Runs the work the screen posted during setup, so each test starts from a settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Stops the backend so the next test's start gets a fresh server.
        BackendServer.stop();
    }

    /**
     * Chips are read from categoryLayout by position, in the order Network, Product, Purchase,
     * Suggestion, Other.
     */
    private TextView chip(int i) {
        return (TextView) screen.categoryLayout.getChildAt(i);
    }

    /** Types text, sets the check box, taps submit and returns the e-mail intent started. */
    private Intent submit(String text, boolean sendLog) throws InterruptedException {
        ((EditText) screen.findViewById(R.id.et_content)).setText(text);
        ((CheckBox) screen.findViewById(R.id.cb_log)).setChecked(sendLog);
        screen.findViewById(R.id.tv_submit).performClick();
        // The dialog appears at once on the tap, before the worker finishes.
        assertTrue(screen.loadingDialog.isShowing());
        // the send task runs on a worker thread and posts its results to the main looper
        Intent chooser = null;
        // Polls up to 500 times at 10 ms, about five seconds, until an intent has been seen and
        // the dialog has closed. The first intent is kept because getNextStartedActivity removes
        // what it returns.
        for (int i = 0; i < 500 && (chooser == null || screen.loadingDialog.isShowing()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = chooser != null ? chooser : shadowOf(screen).getNextStartedActivity();
        }
        assertFalse(screen.loadingDialog.isShowing());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(AppConstants.SUPPORT_EMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The subject is the user id 42, a space, then the date and time to the second.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).matches("42 \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        return mail;
    }

    @Test
    public void opensWithTitleCategoriesAndDiagnosticBox() {
        assertEquals("Support", ((TextView) screen.findViewById(R.id.view_title)).getText().toString());
        ViewGroup chips = screen.findViewById(R.id.box_layout);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < chips.getChildCount(); i++) {
            names.append(chip(i).getText()).append(chip(i).isSelected() ? "*," : ",");
        }
        // Network is selected when the screen opens.
        assertEquals("Network*,Product,Purchase,Suggestion,Other,", names.toString());
        CheckBox box = screen.findViewById(R.id.cb_log);
        assertEquals("Send diagnostic logs", box.getText().toString());
        assertTrue(box.isChecked());
    }

    @Test
    public void tapSelectsOnlyThatChipAndTouchingTheScrollAreaHidesTheKeyboard() {
        chip(2).performClick();
        for (int i = 0; i < 5; i++) {
            // After a tap, exactly one chip is selected.
            assertEquals(i == 2, chip(i).isSelected());
        }
        assertEquals("Purchase", screen.selectedCategory);

        InputMethodManager imm = (InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(screen.contentInput, 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        long now = SystemClock.uptimeMillis();
        // A single down event on the scroll view is enough to hide the soft keyboard.
        screen.scrollView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void submitMailsCategoryTextAndLogZip() throws Exception {
        chip(1).performClick();
        Intent mail = submit("It drops & reconnects", true);
        // The body is "Category: " plus the chip's text, a blank line, then the text as typed,
        // with '&' left unescaped.
        assertEquals("Category: Product\n\nIt drops & reconnects", mail.getStringExtra(Intent.EXTRA_TEXT));
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is a content URI from the app's FileProvider under logs, and the
        // read-grant flag lets the receiving app open it.
        assertEquals("content://me.elrania.abcnew.tool.fileprovider/logs/" + DTLog.ZIP_NAME, zip.toString());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(new File(LogConfig.logFolder, DTLog.ZIP_NAME)))) {
            assertEquals(oldLog.getName(), in.getNextEntry().getName());
        }
    }

    @Test
    public void emptyTextWithoutLogStillSendsWithNoAttachment() throws Exception {
        Intent mail = submit("", false);
        // Empty text still yields the category line and the blank line; with the box unchecked
        // there is no stream.
        assertEquals("Category: Network\n\n", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void translateDownSendsTheTextAsTyped() throws Exception {
        BackendServer.setTranslateUp(false);
        // Accented letters, '?' and '%' arrive unchanged while translation is down.
        Intent mail = submit("Ça coupe? 100%", true);
        assertEquals("Category: Network\n\nÇa coupe? 100%", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backFinishes() {
        screen.findViewById(R.id.view_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
