/*
 * Checks the AdManager singleton under Robolectric: parsing of the video-id list and both weight
 * lists, reward replies routed through CallbackHandler, the show rules for the connect, disconnect
 * and main-enter positions, the AdMob ratio and the reasons an app-open ad is blocked. The
 * manager, AdConfig and the key_value_store preferences are shared by every test. So setUp clears
 * the lists, installs a fresh position config, drops the blacklist, fixes the control ratio at 50
 * and turns on both VPN flags the show checks need. Side effects are read back from stored
 * preferences and from counts of ShadowLog lines.
 */
package ad.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.watchvideo.InterstitialManager;
import app.solnerio.CallbackHandler;
import com.google.android.gms.ads.appopen.AppOpenAd;
import framework.common.lib.analytics.ControlRatio;
import framework.common.lib.prefs.KeyValueStore;
import framework.core.app.common.util.AdShowCounter;
import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.datatype.DTAdRewardResponse;
import me.elrania.app.im.datatype.DTLoginResponse;
import me.elrania.app.im.datatype.DTOfferWallInfoType;
import zalvidex.bean.entity.OpenAppAdConfig;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final AdManager m = AdManager.getInstance();
    private final AdConfig config = AdConfig.getInstance();
    /**
     * Captured once per test, since JUnit builds a new instance for each; expiry times and stored
     * timestamps are set and checked against it.
     */
    private final long now = System.currentTimeMillis();

    @Before
    public void setUp() {
        shadowOf(Looper.getMainLooper()).idle(); // the start's initAdmob, before the flags allow ads
        m.videoIds.clear();
        m.tapjoyWeights.clear();
        m.adMobWeights.clear();
        config.adPositionConfig = new AdConfig.AdPositionConfig();
        config.setBlackAdTypes(null);
        // The app-open ratio is compared with this value: a configured ratio of 49 is refused as
        // notInRatio, and 50 passes.
        ControlRatio.value = 50;
        AppOpenAd.failLoads = 0;
        flag("on_vpn_connected_first", true);
        flag("on_vpn_dis_connected_first", true);
    }

    /**
     * Writes the boolean straight into the key_value_store preferences; apply() updates the
     * in-memory map at once, so the very next check already reads the new value.
     */
    static void flag(String key, boolean on) {
        RuntimeEnvironment.getApplication().getSharedPreferences("key_value_store", 0)
                .edit().putBoolean(key, on).apply();
    }

    /**
     * Stores app_config with admobRadioConfig as a JSON string nested inside JSON, hence the
     * double escaping; radio(50, 0) stores
     * {"admobRadioConfig":"{\"radioValue\":50,\"newUserDays\":0}"}.
     */
    static void radio(int value, int newUserDays) {
        KeyValueStore.putString("app_config", "{\"admobRadioConfig\":\"{\\\"radioValue\\\":" + value
                + ",\\\"newUserDays\\\":" + newUserDays + "}\"}");
    }

    private static String weights(List<DTOfferWallInfoType> list) {
        return list.stream().map(w -> w.adType + ":" + w.adWeight).collect(Collectors.joining(" "));
    }

    private static long logs(String text) {
        return ShadowLog.getLogs().stream().filter(i -> i.msg.contains(text)).count();
    }

    @Test
    public void videoListIsParsedAndLoginLoadsTheDefault() {
        // The x entry is dropped; 31+6+7 adds 31 and 6 to the ordered list, and 6 and 31 become
        // plusVideoIds keys, sorted here so map order does not matter.
        m.resetVideoList("3,x,31+6+7");
        assertEquals("[3, 31, 6]", m.videoIds.toString());
        assertEquals("[6, 31]", new java.util.TreeSet<>(m.plusVideoIds.keySet()).toString());

        m.videoIds.clear();
        config.videoList = null;
        config.useAlternateVideoList = false;
        DTLoginResponse login = new DTLoginResponse();
        new CallbackHandler().onLoginResponse(login);
        assertEquals("[3, 31, 6, 4, 98, 99]", m.videoIds.toString());
    }

    @Test
    public void tapjoyWeights() {
        m.resetTapjoyWeight("");
        assertEquals("1:1 99:1", weights(m.tapjoyWeights));
        // A weight of 2.7 gives type 1 its whole part, 2; a weight of 0.25, below one, leaves type
        // 1 at 1 and gives type 99 1/0.25 = 4.
        m.resetTapjoyWeight("{\"vpnShowTjWeight\":2.7}");
        assertEquals("1:2 99:1", weights(m.tapjoyWeights));
        m.resetTapjoyWeight("{\"vpnShowTjWeight\":0.25}");
        assertEquals("1:1 99:4", weights(m.tapjoyWeights));
        // Malformed JSON and a missing key both keep the previous list, 1:1 99:4.
        m.resetTapjoyWeight("{oops");
        m.resetTapjoyWeight("{}");
        assertEquals("1:1 99:4", weights(m.tapjoyWeights));

        m.resetDingCreditShowTJWeight(null);
        assertEquals("99:1 1:1", weights(m.adMobWeights));
        m.resetDingCreditShowTJWeight("{\"vpnShowTjWeight\":[{\"Type\":1,\"Weight\":3},{\"Type\":99,\"Weight\":2}]}");
        assertEquals("1:3 99:2", weights(m.adMobWeights));
        // A list holding only type 5, and malformed JSON, both leave the 1:3 99:2 list in place.
        m.resetDingCreditShowTJWeight("{\"vpnShowTjWeight\":[{\"Type\":5,\"Weight\":1}]}");
        m.resetDingCreditShowTJWeight("[oops");
        assertEquals("1:3 99:2", weights(m.adMobWeights));
    }

    private static void reward(int tag, int errCode, int maxLimited) {
        DTAdRewardResponse rsp = new DTAdRewardResponse();
        rsp.commandTag = tag;
        rsp.errCode = errCode;
        rsp.maxLimited = maxLimited;
        new CallbackHandler().onAdRewardResponse(rsp);
    }

    @Test
    public void rewardRepliesActByCommandTag() {
        config.videoMaxLimited = 0;
        config.mopubNativeMaxLimited = false;
        ShadowLog.clear();
        // A successful tag-0 reply copies maxLimited into AdConfig, persists the config JSON under
        // ad_config and logs one success event.
        reward(0, 0, 1);
        assertEquals(1, config.videoMaxLimited);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ad_config", 0)
                .getString("config", "").contains("\"videoMaxLimited\":1"));
        assertEquals(1L, logs("get_credits reward_yume_ad_success"));
        // A tag-0 error reply and replies tagged 8 and 20 leave videoMaxLimited at 1; together
        // with the first reply they log one balance request between them.
        reward(0, 7, 0);
        reward(8, 0, 2);
        reward(20, 0, 0);
        assertEquals(1, config.videoMaxLimited);
        assertEquals(1L, logs("getMyBalance"));
        reward(8, 0, 1);
        reward(13, 0, 0);
        reward(19, 0, 1);
        assertTrue(config.mopubNativeMaxLimited);
        reward(3, 0, 0);
        // Tag 3 stores the reward time in milliseconds, so it is at least now; the four replies
        // since the last count bring the balance requests to five.
        assertTrue(KeyValueStore.getLong("last_flurry_reward_time", 0) >= now);
        assertEquals(5L, logs("getMyBalance"));
    }

    /**
     * Reflection sets the three limit fields by name, so one helper serves each position's config
     * class as long as it has int fields with these names; the last argument goes to
     * adDurationLimit.
     */
    private static void limits(Object cfg, int enable, int times, int minutes) throws Exception {
        cfg.getClass().getField("enable").setInt(cfg, enable);
        cfg.getClass().getField("showTimesLimit").setInt(cfg, times);
        cfg.getClass().getField("adDurationLimit").setInt(cfg, minutes);
    }

    /** The pass, then each refusal the connect, disconnect and main-enter checks share. */
    private void checkRules(BooleanSupplier can, Object cfg, IntConsumer setCount, String... flags) throws Exception {
        // Baseline: enabled, two shows allowed, a duration limit of 10 and no recorded close, so
        // the check passes.
        limits(cfg, 1, 2, 10);
        AdShowCounter.recordCloseTime(0);
        assertTrue(can.getAsBoolean());
        for (String f : flags) {
            flag(f, false);
            assertFalse(f, can.getAsBoolean());
            flag(f, true);
        }
        KeyValueStore.putLong("premium_expire_time", now / 1000 + 3600);
        assertFalse(can.getAsBoolean());
        KeyValueStore.putLong("premium_expire_time", -1);
        flag("isAdKey", true);
        assertFalse(can.getAsBoolean());
        flag("isAdKey", false);
        config.setBlackAdTypes(config.getInterstitialAdTypes());
        assertFalse(can.getAsBoolean());
        config.setBlackAdTypes(null);
        // With a close just now, a count of 2 reaches the 2-show limit, and at 1 the close is
        // still inside the limit of 10. A limit of 0 lets it pass, and enable 0 refuses it even
        // then.
        AdShowCounter.recordCloseTime(now);
        setCount.accept(2);
        assertFalse("daily limit", can.getAsBoolean());
        setCount.accept(1);
        assertFalse("interval", can.getAsBoolean());
        limits(cfg, 1, 2, 0);
        assertTrue(can.getAsBoolean());
        limits(cfg, 0, 2, 0);
        assertFalse("disabled", can.getAsBoolean());
    }

    @Test
    public void connectDisconnectAndMainEnterAdRules() throws Exception {
        AdConfig.AdPositionConfig pos = config.adPositionConfig;
        checkRules(AdManager::canShowConnectAd, pos.connectNativeAdConfig,
                AdShowCounter::setConnectAdShowCount, "on_vpn_connected_first");
        checkRules(AdManager::canShowDisconnectAd, pos.afterDisconnectNativeAdConfig,
                AdShowCounter::setDisconnectAdShowCount, "on_vpn_dis_connected_first");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With an empty type list the load at position 2 caches nothing, so the enabled main-enter
        // check still refuses.
        InterstitialManager.getInstance().setAdTypes(new ArrayList<>());
        InterstitialManager.getInstance().loadAd(activity, 2);
        pos.mainEnterAdConfig.enable = 1;
        assertFalse("no cached interstitial", AdManager.canShowMainEnterAd());
        // shows one interstitial through InterstitialManager, which caches the next
        ShadowLog.clear();
        m.showInterstitialAd(activity, 17);
        assertEquals(1L, logs("loadInterstitial onAdShowing adProviderType = 28"));
        assertEquals(1L, logs("loadInterstitial onAdClosed adProviderType = 28  adPosition = 17"));
        checkRules(AdManager::canShowMainEnterAd, pos.mainEnterAdConfig, AdShowCounter::setMainEnterAdShowCount,
                "on_vpn_connected_first", "on_vpn_dis_connected_first");

        activity.finish();
        // Once the activity is finishing nothing is shown: the log, not cleared since the earlier
        // show, still holds a single showing line.
        m.showInterstitialAd(activity, 17);
        assertEquals(1L, logs("loadInterstitial onAdShowing"));
    }

    @Test
    public void admobRadio() {
        // newUserDays 3 enables AdMob for a new user even at ratio 0; with no new-user days, ratio
        // 0 disables and 100 enables.
        radio(0, 3);
        assertTrue("new user", m.isAdmobEnabled());
        radio(0, 0);
        assertFalse(m.isAdmobEnabled());
        radio(100, 0);
        assertTrue(m.isAdmobEnabled());
        // At ratio 50 a value stored just now is reused: 50 enables, 51 does not.
        radio(50, 0);
        KeyValueStore.putLong("admobAdRadioTime", now);
        KeyValueStore.putInt("admobAdRadioValue", 50);
        assertTrue(m.isAdmobEnabled());
        KeyValueStore.putInt("admobAdRadioValue", 51);
        assertFalse(m.isAdmobEnabled());
        // A value stored two days ago is redrawn: the time is restamped, and the result matches
        // whether the new value is at most 50.
        KeyValueStore.putLong("admobAdRadioTime", now - 2 * 24 * 3600 * 1000L);
        boolean enabled = m.isAdmobEnabled();
        assertTrue(KeyValueStore.getLong("admobAdRadioTime", 0) >= now);
        assertEquals(KeyValueStore.getInt("admobAdRadioValue", -1) <= 50, enabled);
    }

    @Test
    public void appOpenBlockReasonsAndInitLoadingTheAd() {
        radio(0, 0);
        assertEquals("admob radioControl", m.getAppOpenBlockReason());
        radio(100, 0);
        assertEquals("notFetchConfig", m.getAppOpenBlockReason());
        OpenAppAdConfig open = config.adPositionConfig.openAppAdConfig = new OpenAppAdConfig();
        assertEquals("openAppAdConfigUnenable", m.getAppOpenBlockReason());
        open.enable = 1;
        open.ratio = 49;
        assertEquals("notInRatio", m.getAppOpenBlockReason());
        open.ratio = 50;
        open.newUserDaysLimit = 1;
        assertEquals("newUserNoShow", m.getAppOpenBlockReason());
        open.newUserDaysLimit = 0;
        open.showTimesLimit = 2;
        open.showDurationLimit = 30;
        // With a limit of two shows and a duration of 30, a count of 2 gives showTimesExceed. At
        // 1, a show just now gives showDurationLess, and a last show two days back clears the
        // reason and resets the count to 0.
        AdShowCounter.setLastOpenAppAdTime(now);
        AdShowCounter.setOpenAppAdShowCount(2);
        assertEquals("showTimesExceed", m.getAppOpenBlockReason());
        AdShowCounter.setOpenAppAdShowCount(1);
        assertEquals("showDurationLess", m.getAppOpenBlockReason());
        AdShowCounter.setLastOpenAppAdTime(now - 2 * 24 * 3600 * 1000L);
        assertEquals("", m.getAppOpenBlockReason());
        assertEquals(0, AdShowCounter.getOpenAppAdShowCount());
        // With the limits passing, the VPN connect flag off and then an active premium expiry each
        // give their own reason.
        flag("on_vpn_connected_first", false);
        assertEquals("NotConnectSuccess", m.getAppOpenBlockReason());
        KeyValueStore.putLong("premium_expire_time", now / 1000 + 3600);
        assertEquals("adOrSubUser", m.getAppOpenBlockReason());

        KeyValueStore.putLong("premium_expire_time", -1);
        flag("on_vpn_connected_first", true);
        // With no manager set, initAdmob creates one, and its ad load completes once the main
        // looper idles.
        m.appOpenAdManager = null;
        m.initAdmob(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(m.appOpenAdManager.hasAd());
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(m.appOpenAdManager);
    }
}
