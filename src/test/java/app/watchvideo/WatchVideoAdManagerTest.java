/*
 * Checks WatchVideoAdManager together with the WatchVideoStrategy singleton: which video types a
 * position gets, when a video counts as ready, what a played ad reports to the app listener and
 * how a relative unit swaps in an interstitial. setUp resets AdConfig's unit types, relative
 * units, blacklist and video limit. It then rebuilds the position lists from that config, drops
 * the strategy's loaded ads and registers a listener that records each callback as text in heard.
 */
package app.watchvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ads.watchvideo.WatchVideoStrategy;
import adsdk.core.base.model.config.AdConfig2;
import me.elrania.app.im.ad.AdConfig;
import zalvidex.bean.entity.UnitTypeList;

@RunWith(RobolectricTestRunner.class)
public class WatchVideoAdManagerTest {

    /**
     * Callbacks in the order they are heard, each as an event word and a provider type, e.g.
     * showing 118.
     */
    private final List<String> heard = new ArrayList<>();
    private final WatchVideoAdManager manager = WatchVideoAdManager.getInstance();
    private final WatchVideoStrategy strategy = WatchVideoStrategy.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        AdConfig config = AdConfig.getInstance();
        config.configInfo.unitTypeList = null;
        config.relativeUnitIndex.clear();
        config.setBlackAdTypes(null);
        config.setVideoMaxLimited(0);
        rebuildAdPositions();
        // Without its ad manager the strategy has nothing loaded, so an earlier test's ads cannot
        // count as ready.
        strategy.adManager = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager.registerListener(new WatchVideoAdListener() {
            @Override
            public void onAdShowing(AdConfig2 c) {
                heard.add("showing " + c.adProviderType);
            }

            @Override
            public void onAdComplete(AdConfig2 c) {
                heard.add("complete " + c.adProviderType);
            }

            @Override
            public void onAdClosed(AdConfig2 c) {
                heard.add("closed " + c.adProviderType);
            }

            @Override
            public void onAdAllFailed() {
                heard.add("all failed");
            }
        });
    }

    /** What the manager's constructor does on first use, again for this test's AdConfig. */
    private void rebuildAdPositions() throws Exception {
        // initAdPositions is private, so it is called by reflection after a test changes the unit
        // types.
        Method init = WatchVideoAdManager.class.getDeclaredMethod("initAdPositions");
        init.setAccessible(true);
        init.invoke(manager);
    }

    private static UnitTypeList.UnitTypeListBean bean(String position, String videoTypes) {
        UnitTypeList.UnitTypeListBean bean = new UnitTypeList.UnitTypeListBean();
        bean.adPosition = position;
        bean.videoTypeAdList = videoTypes;
        return bean;
    }

    @Test
    public void showVideoAdSetsUpThePositionsList() throws Exception {
        UnitTypeList unitTypes = new UnitTypeList();
        // Position 5 gets its own 4,36. Position 6's "," lists no types and gets the default [118,
        // 110, 327, 120, 36]. Position 17 has no entry and gets [118, 110, 327, 4, 36].
        unitTypes.unitTypeList = Arrays.asList(bean("5", "4,36"), bean("6", ","));
        AdConfig.getInstance().configInfo.unitTypeList = unitTypes;
        rebuildAdPositions();

        manager.showVideoAd(activity, 5);
        assertEquals(Arrays.asList(4, 36), strategy.adList);
        assertEquals(5, strategy.placement);
        manager.showVideoAd(activity, 6);
        assertEquals(Arrays.asList(118, 110, 327, 120, 36), strategy.adList);
        manager.showVideoAd(activity, 17);
        assertEquals(Arrays.asList(118, 110, 327, 4, 36), strategy.adList);
    }

    @Test
    public void preloadKeepsAReadyCacheAndNothingIsReadyPastTheLimit() {
        // Nothing is ready before a show; showing at 17 loads a video, and preloading fills the
        // cache to three.
        assertFalse(manager.isVideoReady());
        manager.showVideoAd(activity, 17);
        assertTrue(manager.isVideoReady());
        manager.preloadAd();
        assertEquals(3, strategy.getVideoCacheCount());
        assertTrue(manager.isVideoReady());

        // With its loaded ads dropped and the video limit at 1, a new show leaves nothing ready.
        strategy.adManager = null;
        AdConfig.getInstance().setVideoMaxLimited(1);
        manager.showVideoAd(activity, 17);
        assertFalse(manager.isVideoReady());
    }

    @Test
    public void loadAndPlayThenPlayCachedVideoSkipsTheTypeJustClosed() {
        manager.showVideoAd(activity, 17);
        // loadAndPlay plays the first type, 118, through showing, complete and closed; the cached
        // video played next is 4, not 118.
        manager.loadAndPlay(activity);
        assertEquals(Arrays.asList("showing 118", "complete 118", "closed 118"), heard);

        heard.clear();
        manager.playCachedVideo();
        assertEquals(Arrays.asList("showing 4", "complete 4", "closed 4"), heard);
    }

    @Test
    public void nothingPlayableIsHeardAsAllFailed() {
        // At the video limit nothing plays, and the listener hears only all failed.
        AdConfig.getInstance().setVideoMaxLimited(1);
        manager.showVideoAd(activity, 17);
        manager.loadAndPlay(activity);
        assertEquals(Arrays.asList("all failed"), heard);
    }

    @Test
    public void aShowingAndACloseWithNoConfigStillReachTheAppListener() {
        // This registration replaces the setUp listener, which would fail on a null config; the
        // strategy's listener passes the null configs through.
        manager.registerListener(new WatchVideoAdListener() {
            @Override
            public void onAdShowing(AdConfig2 c) {
                heard.add("showing " + c);
            }

            @Override
            public void onAdClosed(AdConfig2 c) {
                heard.add("closed " + c);
            }
        });
        strategy.listener.onAdShowing(null);
        strategy.listener.onAdClosed(null);
        assertEquals(Arrays.asList("showing null", "closed null"), heard);
    }

    @Test
    public void aCloseWithARelativeUnitPlaysTheInterstitialInstead() {
        // Mapping 118 to 28 means that, after 118 completes, its close is not passed on; the
        // analytics log instead shows 28 shown and closed at position 17, marked relative.
        AdConfig.getInstance().relativeUnitIndex.put(118, 28);
        manager.showVideoAd(activity, 17);
        manager.loadAndPlay(activity);
        assertEquals(Arrays.asList("showing 118", "complete 118"), heard);
        String events = ShadowLog.getLogsForTag("Analytics").toString();
        assertTrue(events, events.contains("watchvideo_ad_show_success 28_17relative"));
        assertTrue(events, events.contains("watchvideo_ad_close 28_17relative"));
    }
}
