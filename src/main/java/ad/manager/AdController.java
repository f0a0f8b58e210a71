/*
 * Drives ad loading and showing for one ad position by walking an ordered list of ad type codes
 * from AdTypeList. Type 1 goes to the WatchVideoAdManager singleton, type 2 goes to the
 * InterstitialManager singleton, and any other code is skipped. loadAd and showAd each reset their
 * own cursor, reload the position's config when the id changes or no list is held, arm a timeout
 * timer and start tryLoadNextAd or tryShowNextAd. SDK callbacks check that the activity is still
 * alive and then report through the stored listener. Every notify method except
 * responseAdLoadFailed clears its listener after one call.
 */
package ad.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ads.watchvideo.ConfigManager;
import ads.watchvideo.InterstitialListener;
import ads.watchvideo.InterstitialLoadListener;
import ads.watchvideo.InterstitialManager;
import adsdk.model.AdConfig2;
import adsdk.util.BlacklistUtils;
import analytics.AdTypeLabels;
import analytics.Analytics;
import app.watchvideo.WatchVideoAdListener;
import app.watchvideo.WatchVideoAdManager;
import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.log.DTLog;
import me.elrania.app.im.util.DTTimer;
import zalvidex.bean.entity.UnitTypeList;

/**
 * 处理广告的加载与展示
 */
public class AdController {
    public static String TAG = "DtAdCenter";
    /**
     * 3000 ms, so the load timer reports failure 3 s after loadAd starts the chain; the log
     * divides by 1000 to print 3s.
     */
    private final static int LOADING_TIME_OUT = 3000;
    /**
     * 10 000 ms; unless a show callback clears the show listener first, the show timer reports
     * failure 10 s after showAd.
     */
    private final static int TIME_OUT = 10_000;
    /**
     * Each of the three listeners is one-shot state: it is set by loadAd, showAd or
     * setCloseListener and cleared by the notify method that fires it, load failure aside.
     */
    public volatile AdShowListener showListener;
    public volatile AdLoadListener loadListener;
    public volatile AdClosedListener closeListener;
    /**
     * Stays null until loadUnitConfig runs; findUnitType returns null while it is null, which
     * makes getInterstitialList fall back to its default types.
     */
    public UnitTypeList unitTypes = null;
    //当前广告位的广告类型顺序
    public ArrayList<Integer> adTypeList = new ArrayList<>();
    /**
     * Index of the next adTypeList entry to try; showAd resets showIndex, loadAd resets loadIndex,
     * and the try methods increment the index before dispatching.
     */
    public int showIndex = 0;
    public int loadIndex = 0;
    //当前广告位id
    public String activeId;
    /**
     * Held weakly so the controller does not keep the activity from being collected; callbacks
     * check it before reporting.
     */
    public WeakReference<Activity> activityRef;
    /**
     * While false, showAd does nothing and responseAdLoadSuccess drops the load listener without
     * reporting; loadAd sets it back to true.
     */
    public boolean enabled = true;
    public DTTimer loadTimeOutTimer;
    public DTTimer timeOutTimer;

    /**
     * 传入activity和指定的广告位id，控制类将按照顺序加载相关广告
     *
     * @param activity 当前activity，用于启动其它界面
     * @param activeId 广告id
     * @param listener 广告加载结果监听器
     */
    public void loadAd(Activity activity, String activeId, AdLoadListener listener) {
        // With no activity the call returns without notifying the listener.
        if (activity == null) {
            return;
        }

        enabled = true;
        setActivity(activity);
        // Dropping any pending show listener means show callbacks that arrive during this load
        // reach nobody.
        showListener = null;
        loadIndex = 0;
        // Config is reloaded when the position changes, say from "2004" to "2008", or when no type
        // list is held yet, which is the case on the first call.
        if ((this.activeId != null && !this.activeId.equals(activeId)) ||
                adTypeList == null || adTypeList.isEmpty()) {
            // Set before loadUnitConfig because that method reads activeId.
            this.activeId = activeId;
            try {
                loadUnitConfig();
            } catch (Exception ee) {
                listener.onFailure(activeId);
                return;
            }
        }

        this.activeId = activeId;
        // Armed before the chain starts, so a chain that ends without success still reports
        // failure after 3 s.
        createLoadTimeOutTimer();
        // Stored before tryLoadNextAd so that callbacks firing during the chain find it.
        loadListener = listener;
        tryLoadNextAd();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Each static helper from here on only forwards to the named field or method of the controller
     * passed in.
     */
    public static WeakReference getActivityRef(AdController adController) {

        return adController.activityRef;
    }

    public static void runDestroyTimeOutTimer(AdController adController) {
        adController.destroyTimeOutTimer();
    }

    public static void runDestroyLoadTimeOutTimer(AdController adController) {
        adController.destroyLoadTimeOutTimer();
    }

    public static String getActivePosition(AdController adController) {
        return adController.activeId;
    }

    public static void runResponseAdLoadSuccess(AdController adController, String aid, int type) {
        adController.responseAdLoadSuccess(aid, type);
    }

    public static void runNotifyShowSuccess(AdController adController, int adProviderType, int secondsOfVideo) {
        adController.notifyShowSuccess(adProviderType, secondsOfVideo);
    }

    public static void runNotifyCloseListener(AdController adController, int adType) {
        adController.notifyCloseListener(adType);
    }

    public static void runTryShowNextAd(AdController adController) {
        adController.tryShowNextAd();
    }

    public static int getShowIndex(AdController adController) {

        return adController.showIndex;
    }

    public static void runResponseAdLoadFailed(AdController adController, String activeId) {
        adController.responseAdLoadFailed(activeId);
    }

    public static void runNotifyShowFailed(AdController adController) {
        adController.notifyShowFailed();
    }

    public final void createLoadTimeOutTimer() {
        DTLog.i(TAG, "createLoadTimeOutTimer");
        // Stopping the previous timer first keeps at most one load timer armed.
        destroyLoadTimeOutTimer();
        loadTimeOutTimer = new DTTimer(LOADING_TIME_OUT, false, new DTTimer.DTTimerEvent() {
            @Override
            public void onTimer(DTTimer timer) {
                DTLog.i(TAG, LOADING_TIME_OUT / 1000 + "s time out onAdShowFail");
                // responseAdLoadFailed leaves loadListener set, so a success that arrives after
                // the timeout can still call onSuccess.
                responseAdLoadFailed(activeId);
                destroyLoadTimeOutTimer();
            }
        });

        loadTimeOutTimer.start();
    }

    public final void destroyLoadTimeOutTimer() {
        DTLog.i(TAG, "destroyLoadTimeOutTimer");
        if (loadTimeOutTimer != null) {
            loadTimeOutTimer.stop();
            loadTimeOutTimer = null;
        }
    }

    /**
     * Synchronized on the controller, as are responseAdLoadFailed and notifyCloseListener, so
     * these callbacks do not interleave on the listener fields.
     */
    public final synchronized void responseAdLoadSuccess(String aid, int type) {
        if (!enabled) {
            // When disabled, the listener is discarded without being told of the success.
            this.loadListener = null;
            return;
        }
        if (loadListener != null) {
            DTLog.i(TAG, "responseAdLoadSuccessListener " + aid);
            // The timer is stopped before onSuccess so it cannot report failure afterwards.
            destroyLoadTimeOutTimer();
            loadListener.onSuccess(aid, type);
            loadListener = null;
        } else {
            DTLog.i(TAG, "responseAdLoadSuccessListener listener is null" + aid);
        }
    }

    /**
     * The listener is not cleared here, so onFailure can fire more than once for one load, for
     * example once from an SDK load error and again from the timer.
     */
    public final synchronized void responseAdLoadFailed(String aid) {
        DTLog.i(TAG, "responseAdLoadFailListener " + aid);
        if (loadListener != null) {
            loadListener.onFailure(aid);
        }
    }

    public final void createTimeOutTimer() {
        DTLog.i(TAG, "createTimeOutTimer");
        // Only one show timer is kept; a new showAd restarts the 10 s window.
        destroyTimeOutTimer();
        timeOutTimer = new DTTimer(TIME_OUT, false, new DTTimer.DTTimerEvent() {
            @Override
            public void onTimer(DTTimer dtTimer) {
                DTLog.i(TAG, TIME_OUT / 1000 + "s time out onAdShowFail");
                notifyShowFailed();
                destroyTimeOutTimer();
            }
        });

        timeOutTimer.start();
    }

    public final void destroyTimeOutTimer() {
        DTLog.i(TAG, "destroyTimeOutTimer");
        if (timeOutTimer != null) {
            timeOutTimer.stop();
            timeOutTimer = null;
        }
    }

    /**
     * Fired by the show timer; clearing the listener makes a later onAdShowing or onAdComplete a
     * no-op.
     */
    public final void notifyShowFailed() {
        if (showListener != null) {
            showListener.onShowFailed();
            showListener = null;
        }
    }

    public final void notifyShowSuccess(int adType, int time) {
        if (showListener != null) {
            // Stopping the timer first prevents a failure report after success; of onAdShowing and
            // onAdComplete, the second finds the listener null and does nothing.
            destroyTimeOutTimer();
            showListener.onShowSuccess(adType, time);
            showListener = null;
        }
    }

    public final synchronized void notifyCloseListener(int adType) {
        if (null != closeListener) {
            closeListener.onClosed(adType);
            closeListener = null;
        }
    }

    public final void registerVideoListener() {
        // A new anonymous listener is registered on every showVideoAd and loadVideoAd call; each
        // callback reports only while the weakly held activity is alive.
        WatchVideoAdManager.getInstance().registerListener(new WatchVideoAdListener() {
            @Override
            public void onAdAllFailed() {
                DTLog.i(TAG, "registerVideoInterstitialListener onAdAllFailed");
                // showIndex stays 0 until tryShowNextAd has consumed an entry, so an all-failed
                // report before any show attempt does not start the show chain.
                if (showIndex > 0) {
                    tryShowNextAd();
                }
            }

            @Override
            public void onAdStartLoading(AdConfig2 adConfig) {
                DTLog.i(TAG, "registerVideoInterstitialListener onAdStartLoading adType = " + adConfig.adProviderType);
            }

            @Override
            public void onAdShowing(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i(TAG, "registerVideoInterstitialListener onAdShowing adType = " + adConfig.adProviderType);
                    DTLog.i(TAG, "registerVideoInterstitialListener onAdShowSuccess adProviderType = " + adConfig.adProviderType);
                    if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                        notifyShowSuccess(adConfig.adProviderType, 1);
                    }
                }
            }

            @Override
            public void onAdClicked(AdConfig2 adConfig) {

            }

            @Override
            public void onAdComplete(AdConfig2 adConfig) {
                DTLog.i(TAG, "registerVideoInterstitialListener onAdComplete adType = " + adConfig.adProviderType);
                if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                    notifyShowSuccess(adConfig.adProviderType, 1);
                }
            }

            @Override
            public void onAdCached(AdConfig2 adConfig) {
                DTLog.i(TAG, "registerVideoInterstitialListener onAdCached adType = " + adConfig.adProviderType);
                if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                    // Reports with the controller's activeId, not an id taken from the SDK config.
                    responseAdLoadSuccess(activeId, adConfig.adProviderType);
                }
            }

            @Override
            public void onAdLoadError(AdConfig2 adConfig) {
                DTLog.i(TAG, "registerVideoInterstitialListener onAdLoadError adProviderType = " + adConfig.adProviderType);
                Analytics.getInstance().trackEvent("watchvideo", "watchvideo_ad_load_failed", AdTypeLabels.getLabel(adConfig.adProviderType, 17), 0L);
                if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                    responseAdLoadFailed(activeId);
                }
            }

            @Override
            public void onAdPlayError(AdConfig2 adConfig) {
                DTLog.i(TAG, "registerVideoInterstitialListener onAdPlayError adProviderType = " + adConfig.adProviderType);
                Analytics.getInstance().trackEvent("watchvideo", "watchvideo_ad_show_failed", AdTypeLabels.getLabel(adConfig.adProviderType, 17), 0L);
            }

            @Override
            public void onAdClosed(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i(TAG, "registerVideoInterstitialListener startNewVideo onAdClosed adType = " + adConfig.adProviderType);
                    if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                        // Close is forwarded only when adConfig is non-null and the activity is
                        // alive.
                        notifyCloseListener(adConfig.adProviderType);
                    }
                }
            }
        }
        );
    }

    public void setEnabled(boolean v) {
        enabled = v;
    }

    public void setCloseListener(AdClosedListener listener) {
        this.closeListener = listener;
    }

    /**
     * 传入activity和指定的广告位id，控制类将按照顺序展示相关广告
     *
     * @param activity 当前activity，用于启动其它界面
     * @param activeId 广告位id
     * @param listener 广告展示结果监听器
     */
    public void showAd(Activity activity, String activeId, AdShowListener listener) {
        // Returns silently when disabled or without an activity, so the listener is never called
        // in those cases.
        if (activity == null || !enabled) {
            return;
        }

        DTLog.i(TAG, "showAdWithActiveId activeId = " + activeId);
        setActivity(activity);
        showIndex = 0;
        if ((this.activeId != null && !this.activeId.equals(activeId)) ||
                adTypeList == null || adTypeList.isEmpty()) {
            this.activeId = activeId;
            try {
                loadUnitConfig();
            } catch (Exception ee) {
                listener.onShowFailed();
                return;
            }
        }
        this.activeId = activeId;
        // Clearing the load listener keeps cache and load-error callbacks during the show from
        // reaching an earlier loader.
        loadListener = null;
        showListener = listener;
        // Armed before the chain, so running out of types without a show still ends in
        // onShowFailed after 10 s.
        createTimeOutTimer();
        tryShowNextAd();
    }

    public final void showVideoAd() {
        DTLog.i(TAG, "showAdVideo");
        if (isActivityGone()) {
            return;
        }
        registerVideoListener();
        // Sets the position on the video manager, then calls loadAndPlay; the show chain moves on
        // only if onAdAllFailed arrives later.
        WatchVideoAdManager.getInstance().showVideoAd(activityRef.get(), Integer.parseInt(activeId));
        WatchVideoAdManager.getInstance().loadAndPlay(activityRef.get());
    }

    public final void loadVideoAd() {
        DTLog.i(TAG, "loadAdVideo");
        if (isActivityGone()) {
            return;
        }
        registerVideoListener();
        WatchVideoAdManager.getInstance().showVideoAd(activityRef.get(), Integer.parseInt(activeId));
        WatchVideoAdManager.getInstance().preloadAd();
        // Advancing right after preloadAd means later types start loading without waiting for this
        // one. With list [1,2], both the video preload and loadInterstitial are under way in one
        // pass, and the first success reported wins.
        tryLoadNextAd();
    }

    /**
     * Called by tryShowAdType with the position id parsed from activeId, which is passed on to
     * init and show.
     */
    public final void showInterstitial(int adType) {
        DTLog.i(TAG, "showInterstitial");
        if (isActivityGone()) {
            return;
        }
        int[] typeList = AdConfig.getInstance().getBlackListAdTypes();
        // The blacklist is rebuilt from AdConfig on every call.
        InterstitialManager.getInstance().setBlackList(BlacklistUtils.build(typeList));
        InterstitialManager.getInstance().init(activityRef.get(), adType);
        InterstitialManager.getInstance().setShowListener(new InterstitialListener() {
            @Override
            public void onAdClicked(AdConfig2 adConfig) {
                super.onAdClicked(adConfig);
                String position = getActivePosition(AdController.this);
                // The logged scene is "disconnect" for position "2004", "clickconnect" for "2008"
                // and the raw id otherwise; the same mapping repeats for show and close events.
                if ("2004".equals(getActivePosition(AdController.this))) {
                    position = "disconnect";
                } else if ("2008".equals(getActivePosition(AdController.this))) {
                    position = "clickconnect";
                }
                Analytics.getInstance().logEvent("InterstitialAdsClick", "scenes", position, "adType", "" + adConfig.adProviderType);
            }

            @Override
            public void onAdCached(AdConfig2 adConfig) {
                DTLog.i(TAG, "showInterstitial onAdCached adProviderType = " + adConfig.adProviderType);
            }

            @Override
            public void onAdAllFailed() {
                DTLog.i(TAG, "onAdAllFailed interstitial is not shown, showing next end ad");
                // Moves on to the next type in adTypeList when every interstitial source fails.
                tryShowNextAd();
            }

            @Override
            public void onAdShowing(AdConfig2 adConfig) {
                DTLog.i(TAG, "showInterstitial onAdShowing adProviderType = " + adConfig.adProviderType);
                DTLog.i(TAG, "showInterstitial onAdShowSuccess adProviderType = " + adConfig.adProviderType);
                if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                    notifyShowSuccess(adConfig.adProviderType, 1);
                    String position = getActivePosition(AdController.this);
                    if ("2004".equals(getActivePosition(AdController.this))) {
                        position = "disconnect";
                    } else if ("2008".equals(getActivePosition(AdController.this))) {
                        position = "clickconnect";
                    }
                    Analytics.getInstance().logEvent("InterstitialAdsShow", "scenes", position, "adType", "" + adConfig.adProviderType);
                }
            }

            @Override
            public void onAdStartLoading(AdConfig2 adConfig) {

            }

            @Override
            public void onAdComplete(AdConfig2 adConfig) {
                DTLog.i(TAG, "showInterstitial onAdComplete adProviderType = " + adConfig.adProviderType);
            }

            @Override
            public void onAdClosed(AdConfig2 adConfig) {
                DTLog.i(TAG, "showInterstitial onAdClosed adProviderType = " + adConfig.adProviderType);
                if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                    notifyCloseListener(adConfig.adProviderType);
                    String position = getActivePosition(AdController.this);
                    if ("2004".equals(getActivePosition(AdController.this))) {
                        position = "disconnect";
                    } else if ("2008".equals(getActivePosition(AdController.this))) {
                        position = "clickconnect";
                    }
                    Analytics.getInstance().logEvent("InterstitialAdsClose", "scenes", position, "adType", "" + adConfig.adProviderType);
                }
            }
        });
        InterstitialManager.getInstance().show(adType);
    }

    public final void loadInterstitial(int adType) {
        DTLog.i(TAG, "loadInterstitial");
        if (isActivityGone()) {
            // Unlike loadVideoAd, a missing activity here still moves the load chain on to the
            // next type.
            tryLoadNextAd();
            return;
        }
        int[] typeList = AdConfig.getInstance().getBlackListAdTypes();
        // Units for this position are handed to ConfigManager before init and load run.
        ConfigManager.getInstance().setInterstitialUnits(getInterstitialList());
        InterstitialManager.getInstance().setBlackList(BlacklistUtils.build(typeList));
        InterstitialManager.getInstance().init(activityRef.get(), adType);
        InterstitialManager.getInstance().setLoadListener(new InterstitialLoadListener() {
            @Override
            public void onAdLoadSucceeded(AdConfig2 adConfig) {
                DTLog.i(TAG, "loadInterstitial onAdLoadSucceeded_adProviderType=" + adConfig.adProviderType);
                if (getActivityRef(AdController.this) != null && getActivityRef(AdController.this).get() != null) {
                    InterstitialManager.getInstance().setLoadListener(null);
                    // responseAdLoadSuccess clears loadListener, so only the first success across
                    // all types reaches the caller.
                    responseAdLoadSuccess(activeId, adConfig.adProviderType);
                }
            }
        });
        InterstitialManager.getInstance().load(adType);
        // As in loadVideoAd, the next type starts loading at once rather than after this one
        // reports.
        tryLoadNextAd();
    }

    public final void tryShowAdType(int adType) {
        // Type 1 is video and 2 is interstitial; any other code, such as the 3 in the default list
        // [3,2], is skipped by moving to the next entry, so [3,2] goes on to try an interstitial.
        switch (adType) {
            case 1:
                showVideoAd();
                break;
            case 2:
                showInterstitial(Integer.parseInt(activeId));
                break;
            default:
                tryShowNextAd();
                break;
        }
    }

    public final void tryLoadAdType(int adType) {
        switch (adType) {
            case 1:
                loadVideoAd();
                break;
            case 2:
                loadInterstitial(Integer.parseInt(activeId));
                break;
            default:
                tryLoadNextAd();
                break;
        }
    }

    public final void tryShowNextAd() {
        // When the list runs out, nothing is reported here; the show timer delivers the failure.
        if (adTypeList != null && showIndex < adTypeList.size()) {
            int type = adTypeList.get(showIndex);
            DTLog.i(TAG, "tryShowNextAd adType = " + type);
            // Incremented before dispatch so a skipped type's recursive call reads the following
            // entry.
            showIndex++;
            tryShowAdType(type);
        } else {
            DTLog.i(TAG, "tryShowNextAd Don't have next ad ");
        }
    }

    public final void tryLoadNextAd() {
        // Running out of entries ends silently; the load timer reports failure.
        if (adTypeList != null && loadIndex < adTypeList.size()) {
            int type = adTypeList.get(loadIndex);
            DTLog.i(TAG, "tryLoadNextAd adType = " + type);
            loadIndex++;
            tryLoadAdType(type);
        }
    }

    /**
     * After release, isActivityGone is true and the video and interstitial entry points return
     * early until loadAd or showAd sets a new activity.
     */
    public void release() {
        loadListener = null;
        showListener = null;
        closeListener = null;
        activityRef = null;
    }

    /**
     * Builds a single unit for the current position from the unit config's comma-separated
     * interstitial types; for example, "5,7" gives [5,7].
     */
    public final List<ConfigManager.InterstitialUnit> getInterstitialList() {
        List<ConfigManager.InterstitialUnit> list = new ArrayList<>();
        ConfigManager.InterstitialUnit item = new ConfigManager.InterstitialUnit();

        UnitTypeList.UnitTypeListBean unit = findUnitType(activeId);
        if (unit != null) {
            String types = unit.getInterstitialTypeAdList();
            if (!h.a.a.a.e_2.c(types)) {
                // The split runs only when the check on types returns false; Integer.valueOf
                // throws NumberFormatException on a piece with spaces or letters.
                String[] vals = types.split(",");
                for (String v : vals) {
                    item.adTypes.add(Integer.valueOf(v));
                }
            }
        }

        // Integer.parseInt throws when activeId is not numeric.
        item.positionId = Integer.parseInt(activeId);
        // 未配置时使用默认的插屏广告类型
        if (item.adTypes.size() == 0) {
            item.adTypes.add(28);
            item.adTypes.add(111);
        }

        list.add(item);
        DTLog.i(TAG, "getInterstitialList adList = " + item.adTypes.toString());
        return list;
    }

    /**
     * Linear search that returns the first entry whose position equals adPosition, or null when
     * there is no config, no list or no match.
     */
    public final UnitTypeList.UnitTypeListBean findUnitType(String adPosition) {
        if (unitTypes == null) {
            return null;
        }
        List<UnitTypeList.UnitTypeListBean> list = unitTypes.getUnitTypeList();

        if (list == null) {
            return null;
        }

        for (int i = 0; i < list.size(); ++i) {
            if (adPosition.equals(list.get(i).getAdPosition())) {
                return list.get(i);
            }
        }

        return null;
    }

    public final void loadUnitConfig() {
        // Exceptions from reading config propagate to loadAd or showAd, which report them as
        // failures; activeId must already be set.
        unitTypes = AdTypeList.getUnitTypeList();
        adTypeList = AdTypeList.getTypeListOrDefault(activeId);
    }

    public final void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public boolean isActivityGone() {
        return (activityRef == null || activityRef.get() == null) ? true : false;
    }

    public interface AdLoadListener {
        /**
         * aid is the controller's position id; onFailure may arrive more than once for one load.
         */
        void onSuccess(String aid, int type);

        void onFailure(String aid);
    }

    public interface AdShowListener {
        /**
         * time is 1 for every call made from within this class.
         */
        void onShowSuccess(int adProviderType, int time);

        void onShowFailed();
    }

    public interface AdClosedListener {
        void onClosed(int adProviderType);
    }
}
