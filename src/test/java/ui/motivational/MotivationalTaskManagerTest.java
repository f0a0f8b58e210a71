/*
 * Tests the rewarded-task prompts. MotivationalTaskManager shows a dialog over a DTActivity
 * offering a video, share or lucky task, or a no-more-tasks tip, chosen by which tasks have uses
 * left today and whether a video is loaded. setUp points the server setting at the local backend,
 * clears the plan expiry and the loaded video, maps ad type 17 to 36, resets share state and the
 * listener, and hands the manager a fresh activity. Each task's daily use is stored as a
 * "date,count" string. Rewards come back asynchronously from the backend, so tests poll with
 * waitFor.
 */
package ui.motivational;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvono.app.ui.activity.VpnHtmlActivity;
import com.pellezo.vpn.app.ui.activity.ForceDefaultAdActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ads.watchvideo.ConfigManager;
import ads.watchvideo.WatchVideoStrategy;
import app.watchvideo.WatchVideoAdManager;
import backend.BackendServer;
import framework.common.lib.prefs.KeyValueStore;
import framework.common.lib.prefs.UserPrefs;
import me.elrania.abcnew.tool.R;
import me.elrania.app.im.ad.AdConfig;
import vpn.manager.SubscriptionManager;
import vpn.util.HttpApi;
import zalvidex.base.DTActivity;

@RunWith(RobolectricTestRunner.class)
public class MotivationalTaskManagerTest {

    private final MotivationalTaskManager tasks = MotivationalTaskManager.getManager();
    private ActivityController<DTActivity> controller;
    private DTActivity activity;

    @Before
    public void setUp() throws Exception {
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, BackendServer.start());
        SubscriptionManager.getInstance().setPremiumExpireTime(0);
        // With no ad manager no video is loaded until cacheVideo runs.
        WatchVideoStrategy.getInstance().adManager = null;
        AdConfig.getInstance().setVideoMaxLimited(0);
        ConfigManager.getInstance().setAdTypeMap(Collections.singletonMap(17, Arrays.asList(36)));
        MotivationalTaskManager.shareInProgress = false;
        tasks.listener = null;
        controller = Robolectric.buildActivity(DTActivity.class).setup();
        activity = controller.get();
        tasks.activity = activity;
    }

    /**
     * Uses the same yyyy-MM-dd form as the stored usage strings, so counts written with it belong
     * to today.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    /**
     * For example used(2, 1) stores "<today>,1": one share used today.
     */
    static void used(int type, int times) {
        UserPrefs.setTaskUsedTimes(type, today() + "," + times);
    }

    /**
     * Requesting a video for placement 17 leaves a loaded video that the next prompt offers.
     */
    void cacheVideo() {
        WatchVideoAdManager.getInstance().showVideoAd(activity, 17);
    }

    /**
     * Returns null when the view is not VISIBLE, so a hidden tip reads as null instead of stale
     * text.
     */
    static String text(int id) {
        View view = ShadowDialog.getLatestDialog().findViewById(id);
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_task_confirm).performClick();
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each round, and
     * fails if the condition never holds.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void promptTaskOffersVideoShareLuckyLoadingThenNoTimesAsTasksRunOut() {
        cacheVideo();
        // With a video loaded, the first prompt is the video task with three left today.
        assertTrue(tasks.promptTask(activity));
        assertEquals("You have no VPN plan", text(R.id.tv_task_title));
        assertEquals("Get 1 Hour Free", text(R.id.tv_task_confirm));
        assertEquals("3 videos left today", text(R.id.tv_task_tip));

        // Dropping the loaded video moves the prompt on to the share task.
        WatchVideoStrategy.getInstance().adManager = null;
        assertTrue(tasks.hasTaskAvailable());
        tasks.promptTask(activity);
        assertEquals("Share to get 2 Hours Free", text(R.id.tv_task_confirm));

        used(2, 1);
        // With one share used, hasTaskAvailable turns false even though the lucky task is still
        // offered, with the same confirm label and no tip.
        assertFalse(tasks.hasTaskAvailable());
        tasks.promptTask(activity);
        assertEquals("Get 1 Hour Free", text(R.id.tv_task_confirm));
        assertNull(text(R.id.tv_task_tip));

        used(3, 2);
        tasks.promptTask(activity);
        // After two lucky uses the dialog switches to a different layout.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));

        // Three video uses on top leave nothing to offer.
        used(1, 3);
        tasks.promptTask(activity);
        assertEquals("No more tasks today, come back tomorrow", text(R.id.tv_task_tip));
    }

    @Test
    public void resumeTaskCountsTheOfferAndIgnoresLuckyTimes() {
        cacheVideo();
        tasks.resumeTask(activity);
        assertEquals("3 videos left today", text(R.id.tv_task_tip));
        // Every offer shown by resumeTask adds one to this stored pop count.
        assertEquals(1, KeyValueStore.getInt("motivationalTaskPopTimes"));

        // Lucky uses are left at zero, yet the tip still says no tasks remain, so resumeTask does
        // not count the lucky task.
        used(1, 3);
        used(2, 1);
        tasks.resumeTask(activity);
        assertEquals("No more tasks today, come back tomorrow", text(R.id.tv_task_tip));
    }

    @Test
    public void aPlanThatHasNotExpiredStopsPromptTask() {
        // Expiry is in seconds; one an hour ahead blocks the prompt and no dialog appears.
        SubscriptionManager.getInstance().setPremiumExpireTime(System.currentTimeMillis() / 1000 + 3600);
        assertFalse(tasks.promptTask(activity));
        assertNull(ShadowDialog.getLatestDialog());

        // One second in the past counts as expired.
        SubscriptionManager.getInstance().setPremiumExpireTime(System.currentTimeMillis() / 1000 - 1);
        assertTrue(tasks.promptTask(activity));
    }

    @Test
    public void videoConfirmPlaysAndItsCloseGetsTheGrantedRewardAndNextOffer() throws Exception {
        long end = System.currentTimeMillis() + 86_400_000L;
        // The backend will grant a reward ending at end, stored as end / 1000 seconds.
        BackendServer.grantReward(end);
        cacheVideo();
        tasks.promptTask(activity);
        confirm();

        // Confirming plays the video, and its close counts one video use today.
        waitFor(() -> tasks.usedTimesToday(1) == 1);
        assertEquals("You got 1 Hour of VPN", text(R.id.tv_task_title));
        // the closed video was preloaded again: the next offer is another video
        assertEquals("Get another 1 Hour Free", text(R.id.tv_task_confirm));
        waitFor(() -> SubscriptionManager.getInstance().getPremiumExpireTime() == end / 1000);
        assertTrue(tasks.hasActivePlan());
    }

    @Test
    public void shareConfirmOpensThePlanPageAndLuckyConfirmOpensTheAdScreen() {
        tasks.promptTask(activity);
        confirm();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(VpnHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra(VpnHtmlActivity.EXTRA_URL).startsWith("https://www.example.com/plan.html?userId="));

        used(2, 1);
        tasks.promptTask(activity);
        confirm();
        assertEquals(ForceDefaultAdActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefusedRewardShowsRequestFailedAndAGrantedOneCountsForTodayOnly() throws Exception {
        // A count dated an earlier day counts as zero today, so both lucky uses remain after
        // reloading.
        UserPrefs.setTaskUsedTimes(3, "2000-01-01,2");
        tasks.loadTaskConfig();
        assertEquals(2, tasks.remainingLuckyTimes());

        tasks.requestReward(3);
        // Without a granted reward the backend refuses: a toast appears, the stored string is
        // unchanged and no dialog opens.
        waitFor(() -> "Request failed, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2000-01-01,2", UserPrefs.getTaskUsedTimes(3));
        assertNull(ShadowDialog.getLatestDialog());

        BackendServer.grantReward(System.currentTimeMillis() + 3_600_000L);
        tasks.requestReward(3);
        // A granted reward rewrites the string with today's date and a count of 1, replacing the
        // old date.
        waitFor(() -> (today() + ",1").equals(UserPrefs.getTaskUsedTimes(3)));
        assertEquals("Get another 2 Hours Free", text(R.id.tv_task_confirm));
    }

    @Test
    public void aShareIsRewardedByItsTimeAwayAndItsTarget() throws Exception {
        BackendServer.grantReward(System.currentTimeMillis() + 3_600_000L);
        tasks.loadTaskConfig();
        MotivationalHelper.getInstance().share(activity);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Pausing and returning without a recorded share target rewards nothing.
        controller.pause().stop();
        tasks.onAppPaused();
        tasks.onShareReturned();
        assertEquals(0, tasks.usedTimesToday(2));

        // With a named target recorded before the pause, the return earns one share reward.
        MotivationalTaskManager.markShareStarted("Telegram");
        tasks.onAppPaused();
        tasks.onShareReturned();
        waitFor(() -> tasks.usedTimesToday(2) == 1);
        // no task follows: the single reward-success dialog, with no image area
        assertEquals("OK", text(R.id.tv_task_confirm));
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.iv_task_image).getVisibility());

        MotivationalTaskManager.markShareStarted("More");
        // A start time 4 seconds back counts as enough time away, even without onAppPaused.
        tasks.pendingShareStartMillis = System.currentTimeMillis() - 4000;
        tasks.onShareReturned();
        waitFor(() -> tasks.usedTimesToday(2) == 2);
    }

    @Test
    public void anUnknownExpiryAsksThePlanStatus() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        HttpServer probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The probe counts the latch down when the plan status path is hit, then answers 200 with
        // no body.
        probe.createContext("/plan/status", ex -> {
            asked.countDown();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        probe.start();
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, "http://127.0.0.1:" + probe.getAddress().getPort());
        // An expiry of -1 makes hasActivePlan answer false at once while it asks the server in the
        // background; the latch waits up to 5 seconds for that request.
        SubscriptionManager.getInstance().setPremiumExpireTime(-1);

        assertFalse(tasks.hasActivePlan());
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        probe.stop(0);
    }
}
