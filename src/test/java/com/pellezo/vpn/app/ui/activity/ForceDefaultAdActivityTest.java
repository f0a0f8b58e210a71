/*
 * Drives the forced-ad screen along its three paths: a cached rewarded video, an interstitial
 * shown after the spinner, and the fallback image ad with a countdown. Setup points HTTP at a
 * local backend that grants a one-hour reward, clears premium, maps key 17 to types 118 and 36,
 * and resets the ad config and strategy singletons. It also records each onUsableChanged call from
 * the task manager. Reward requests reach the backend off the main thread, so the tests poll
 * usedTimesToday(3) with waitFor until the count arrives.
 */
package com.pellezo.vpn.app.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static ui.motivational.MotivationalTaskManagerTest.waitFor;

import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ads.watchvideo.ConfigManager;
import ads.watchvideo.InterstitialManager;
import ads.watchvideo.WatchVideoStrategy;
import adsdk.core.base.model.config.AdConfig2;
import app.watchvideo.WatchVideoAdManager;
import backend.BackendServer;
import core.res.app.R;
import de.greenrobot.event.EventBus;
import zalvidex.base.DTActivity;
import event.AdLoadedEvent;
import framework.common.lib.prefs.KeyValueStore;
import me.elrania.app.im.ad.AdConfig;
import ui.motivational.MotivationalTaskManager;
import vpn.manager.SubscriptionManager;
import vpn.util.HttpApi;

@RunWith(RobolectricTestRunner.class)
public class ForceDefaultAdActivityTest {

    private final MotivationalTaskManager tasks = MotivationalTaskManager.getManager();
    private final List<Boolean> refreshed = new ArrayList<>();
    private final WatchVideoStrategy strategy = WatchVideoStrategy.getInstance();
    private ActivityController<ForceDefaultAdActivity> controller;

    @Before
    public void setUp() throws Exception {
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, BackendServer.start());
        BackendServer.grantReward(System.currentTimeMillis() + 3_600_000L);
        SubscriptionManager.getInstance().setPremiumExpireTime(0);
        ConfigManager.getInstance().setAdTypeMap(Collections.singletonMap(17, Arrays.asList(118, 36)));
        AdConfig.getInstance().relativeUnitIndex.clear();
        AdConfig.getInstance().setBlackAdTypes(null);
        AdConfig.getInstance().setVideoMaxLimited(0);
        InterstitialManager.getInstance().setAdTypes(null);
        // These singletons keep their managers and listeners between tests; nulling them,
        // including the interstitial manager's private adManager, makes each test start from
        // nothing.
        strategy.adManager = null;
        strategy.listener = null;
        Field interstitials = InterstitialManager.class.getDeclaredField("adManager");
        interstitials.setAccessible(true);
        interstitials.set(InterstitialManager.getInstance(), null);
        tasks.activity = null;
        tasks.setListener(new MotivationalTaskManager.TaskListener() {
            @Override
            public void onUsableChanged(boolean hasTasks) {
                refreshed.add(hasTasks);
            }

            @Override
            public void onRewardGranted() {
            }
        });
    }

    /**
     * Stops at resumed without calling visible(), so the spinner is running; the tests call
     * visible() themselves to move past it.
     */
    private ActivityController<ForceDefaultAdActivity> spinning() {
        return controller = Robolectric.buildActivity(ForceDefaultAdActivity.class).create().start().resume();
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void aCachedVideoPlaysFinishesAndItsCloseRequestsTheReward() throws Exception {
        // Asking for a video at key 17 from a throwaway activity loads one into the cache before
        // the screen opens.
        WatchVideoAdManager.getInstance().showVideoAd(Robolectric.buildActivity(DTActivity.class).setup().get(), 17);
        ForceDefaultAdActivity screen = Robolectric.buildActivity(ForceDefaultAdActivity.class).setup().get();

        // With a cached video, the screen hands off and finishes during setup; no reward is
        // counted yet, and the listener has fired once.
        assertTrue(screen.isFinishing());
        assertEquals(0, tasks.usedTimesToday(3));
        assertEquals(1, refreshed.size());

        AdConfig2 wantsReward = new AdConfig2.Builder().setAdType(118).build();
        wantsReward.getExtras().put("need_reward", true);
        // One close marked need_reward and one close for type 36 together bring task 3's count for
        // the day to 2.
        strategy.listener.onAdClosed(wantsReward);
        strategy.listener.onAdClosed(new AdConfig2.Builder().setAdType(36).build());
        waitFor(() -> tasks.usedTimesToday(3) == 2);

        // the video's start preloaded the next one: the next screen plays it at once
        assertTrue(WatchVideoAdManager.getInstance().isVideoReady());
        assertTrue(Robolectric.buildActivity(ForceDefaultAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void withNoVideoTheSpinnerLeadsToTheImageAdWithCountdownAndOneClose() throws Exception {
        ForceDefaultAdActivity screen = spinning().get();
        // The spinner turns once per second and repeats twice, three turns in all, before the
        // choice is made.
        assertEquals(1000, screen.rotateAnimation.getDuration());
        assertEquals(2, screen.rotateAnimation.getRepeatCount());
        List<String> shown = new ArrayList<>();
        TextView timer = screen.findViewById(R.id.tv_timer);
        // The watcher keeps only distinct labels, so redrawing the same second adds no entry.
        timer.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void onTextChanged(CharSequence s, int a, int b, int c) {
            }

            public void afterTextChanged(Editable s) {
                if (!shown.contains(s.toString())) {
                    shown.add(s.toString());
                }
            }
        });
        controller.visible();

        // The countdown runs from 5s to 0s; then the timer hides and the close button appears.
        assertEquals(Arrays.asList("5s", "4s", "3s", "2s", "1s", "0s"), shown);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, timer.getVisibility());
        // Back is ignored while the image ad is up.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.iv_ad_img).performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // Tapping the image opens a browser view of the ad link with the user id appended, marked
        // as a new task.
        assertTrue(open.getDataString(), open.getDataString().startsWith("https://www.example.com/?userId="));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        screen.findViewById(R.id.iv_close).performClick();
        // The second tap on close does not add a reward: the count reaches 1, not 2.
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(0, tasks.usedTimesToday(3));
        // Nothing is counted when the screen finishes; the reward request goes out only after the
        // looper has advanced by a second.
        idle(1000);
        waitFor(() -> tasks.usedTimesToday(3) == 1);
    }

    @Test
    public void aReadyInterstitialShowsAfterTheSpinnerAndItsCloseRequestsTheReward() throws Exception {
        // An interstitial prepared on the spinning screen shows once the screen is visible,
        // finishing the screen.
        InterstitialManager.getInstance().prepare(spinning().get(), 17);
        controller.visible();
        assertTrue(controller.get().isFinishing());
        waitFor(() -> tasks.usedTimesToday(3) == 1);
    }

    @Test
    public void anInterstitialThatNoProviderShowsLeadsToTheImageAd() {
        InterstitialManager.getInstance().prepare(spinning().get(), 17);
        // With types 28 and 130 blacklisted, the prepared interstitial is not shown, and the
        // screen stays open on the image ad.
        AdConfig.getInstance().setBlackAdTypes(new int[]{28, 130});
        controller.visible();
        assertFalse(controller.get().isFinishing());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.fl_default_ad).getVisibility());
    }

    @Test
    public void aVideoReadyDuringTheSpinnerPlays() {
        WatchVideoAdManager.getInstance().showVideoAd(spinning().get(), 17);
        // A loaded event arriving mid-spin lets the waiting video play, which finishes the screen.
        EventBus.getDefault().post(new AdLoadedEvent());
        assertTrue(controller.get().isFinishing());
        assertEquals(1, refreshed.size());
    }
}
