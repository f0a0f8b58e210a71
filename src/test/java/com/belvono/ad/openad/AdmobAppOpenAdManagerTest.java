/*
 * Checks how the app-open ad manager reacts to the process lifecycle, using the static
 * AppOpenAd.failLoads count, which the assertions show dropping by one per load attempt. Setup
 * drains pending main-looper work, starts the process lifecycle provider, stores the
 * first-VPN-connection flag, and resets both the ad position rules and the cached manager. The
 * first test shows a cached ad when a DTActivity comes to the foreground. The second covers
 * background fetches, a retry on the next foreground, and a cached ad expiring after four hours.
 */
package com.belvono.ad.openad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.google.android.gms.ads.appopen.AppOpenAd;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ad.manager.AdManager;
import framework.core.app.common.util.AdShowCounter;
import framework.core.app.common.util.TimeUtils;
import me.elrania.app.im.ad.AdConfig;
import zalvidex.base.DTActivity;

@RunWith(RobolectricTestRunner.class)
public class AdmobAppOpenAdManagerTest {

    private final AdManager adManager = AdManager.getInstance();
    private AdmobAppOpenAdManager manager;

    @Before
    public void setUp() {
        idle(0); // the start's initAdmob, while nothing allows an app-open ad yet
        // ProcessLifecycleOwner needs its initializer to run before activities can drive its
        // ON_START and ON_STOP events.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        RuntimeEnvironment.getApplication().getSharedPreferences("key_value_store", 0)
                .edit().putBoolean("on_vpn_connected_first", true).apply();
        AdConfig.getInstance().adPositionConfig = new AdConfig.AdPositionConfig(); // app_config.json's rules
        AppOpenAd.failLoads = 0;
        adManager.appOpenAdManager = null;
    }

    @After
    public void tearDown() {
        // The manager observes the process lifecycle; removing it stops one test's manager from
        // reacting to the next test's activities.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(manager);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void foregroundOverADTActivityShowsTheCachedAdAndCountsIt() {
        adManager.loadAppOpenAd();
        manager = adManager.appOpenAdManager;
        idle(0);
        assertTrue(manager.hasAd());

        // ProcessLifecycleOwner's ON_START
        ActivityController<DTActivity> screen = Robolectric.buildActivity(DTActivity.class).setup();
        assertEquals(1, AdShowCounter.getOpenAppAdShowCount());
        assertTrue(TimeUtils.isToday(AdShowCounter.getLastOpenAppAdTime()));
        assertTrue(adManager.appOpenEnabled);
        // Right after a show, the manager reports showDurationLess as its block reason.
        assertEquals("showDurationLess", adManager.getAppOpenBlockReason());
        idle(0);
        assertFalse(manager.showing);
        screen.pause().stop().destroy();
        // Runs the 700 ms of delayed work that follows going to the background, so it cannot spill
        // into the next test.
        idle(700);
    }

    @Test
    public void backgroundFetchesAndAFailedLoadIsRetriedOncePerForeground() {
        ActivityController<DTActivity> screen = Robolectric.buildActivity(DTActivity.class).setup();
        manager = new AdmobAppOpenAdManager(RuntimeEnvironment.getApplication());
        AppOpenAd.failLoads = 3;
        screen.pause().stop();
        idle(700);
        // Trace with three forced failures: in the background the fetch fails and its retry fails
        // (3 to 1). On the next foreground, one attempt fails (1 to 0) and the following load
        // succeeds.
        assertEquals(1, AppOpenAd.failLoads);
        assertFalse(manager.hasAd());

        screen.restart();
        idle(0);
        assertEquals(0, AppOpenAd.failLoads);
        assertTrue(manager.hasAd());
        // Backdating loadTime by four hours makes the cached ad count as expired; stopping again
        // then fetches a fresh one in the background.
        manager.loadTime -= 4 * 3600 * 1000L;
        assertFalse(manager.hasAd());
        screen.stop();
        idle(700);
        assertTrue(manager.hasAd());
        screen.destroy();
    }
}
