/*
 * Holds one shared strategy that turns per-placement ad type lists into ad configurations for an
 * AdManager, then loads and plays rewarded video or interstitial ads through it. init creates the
 * manager once and starts loading; later plays re-read the lists and rebuild configurations before
 * asking the manager to play. Type lists pass through a blacklist filter, in which the placeholder
 * type 98 expands into the interstitial list. Load and play events are forwarded to one optional
 * WatchVideoListener. playRelative works apart from this, with a separate manager and its own
 * listener.
 */
package ads.watchvideo;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.analytics.event.tracker.EventTracker;
import adsdk.core.base.engine.listener.LoadListenerAdapter;
import adsdk.core.base.engine.listener.PlayCallback;
import adsdk.core.base.engine.listener.iface.LoadListener;
import adsdk.core.base.engine.listener.iface.PlayListener;
import adsdk.core.base.engine.manager.AdManager;
import adsdk.core.base.engine.manager.limit.LimitConfig;
import adsdk.core.base.engine.manager.limit.LimitResult;
import adsdk.core.base.error.data.AdError2;
import adsdk.core.base.model.callback.AdsLoadPlayCallback;
import adsdk.core.base.model.callback.AdsPlayEndCallback;
import adsdk.core.base.model.config.AdConfig2;
import common.util.NullCheckUtil;
import me.elrania.baseadlibrary.ad.data.EnumAdType;

/**
 * 观看视频广告加载，播放接口
 */
public class WatchVideoStrategy {

    /**
     * Placement id passed to init; it selects the ad lists from ConfigManager and is written into
     * every built config.
     */
    public int placement;
    /**
     * Ordered ad types for the placement, re-read on every resetConfigIfNeeded; it may contain 98
     * as a slot for the interstitial list.
     */
    public List<Integer> adList;
    public List<Integer> interstitialAdList;
    /**
     * Held weakly so the strategy does not keep an Activity alive; buildBaseConfig reads it at
     * build time, so it must still hold a live Activity then.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Application context, set only on the first init that creates the manager; until then it is
     * null.
     */
    public Context context;

    public List<Integer> filterAdProviderTypes = new ArrayList<>();    // 过滤不加载的广告的黑名单  --- 和白名单List做反向过滤
    /**
     * Set by initAdConfigurations: it ends true when no type in the lists yielded a config.
     */
    public boolean configEmpty = false;

    // 将同类广告类型归为同一类，用于黑名单比较
    public static int normalizeAdType(int adType) {
        // Types 3, 22 and 33 map to 3, and 28 and 34 map to 28, so a blacklist entry for any
        // member of a group removes every member of it.
        if (adType == 3 || adType == 22 ||
                adType == 33) {
            return 3;
        }

        if (adType == 28 || adType == 34) {
            return 28;
        }

        return adType;

    }

    /**
     * Keeps the original order and drops each type whose normalized value matches any normalized
     * blacklist entry; neither list may be null because both are iterated. Example: original [28,
     * 130, 3] with blacklist [34] gives [130, 3], because 34 and 28 both normalize to 28.
     */
    public static List<Integer> filterByBlackList(List<Integer> originalAdList, List<Integer> blackAdList) {
        List<Integer> resultAdList = new ArrayList<>();
        final List<Integer> copyAdList = new ArrayList<>(originalAdList);
        if (blackAdList.size() > 0) {
            boolean allowed;
            for (final Integer adType : originalAdList) {
                allowed = true;
                for (final Integer blackType : blackAdList) {
                    if (normalizeAdType(blackType) == normalizeAdType(adType)) {
                        allowed = false;
                        break;
                    }
                }
                if (allowed) {
                    resultAdList.add(adType);
                }
            }
        } else {
            // An empty blacklist returns a new list with the same contents, so callers never get
            // the caller's own list back.
            resultAdList = copyAdList;
        }
        Log.i("LogWatchVideo", "filterAdListWithBlackList originalAdList = " + Arrays.toString(originalAdList.toArray()) +
                "  blackAdList = " + Arrays.toString(blackAdList.toArray()) + "  resultAdList = " + Arrays.toString(resultAdList.toArray()));
        return resultAdList;
    }

    /**
     * Lazy holder idiom: the instance is created when Holder is first loaded, which happens on the
     * first call here.
     */
    public static WatchVideoStrategy getInstance() {
        return Holder.instance;
    }

    /**
     * Seconds, multiplied by 1000 in buildBaseConfig; the default 30 gives 30000 ms, but
     * resetConfigIfNeeded lowers it to 2, so configs built after any play request carry 2000 ms.
     */
    public int timeoutSeconds = 30;
    public boolean allowSkip = false;

    /**
     * A null list is ignored and the previous blacklist is kept; otherwise the given list is
     * stored by reference and applied the next time configurations are rebuilt.
     */
    public void setFilterAdProviderTypes(List<Integer> blackList) {
        if (blackList == null) {
            return;
        }

        Log.i("LogWatchVideo", "setFilterAdProviderTypes filterAd = " + Arrays.toString(blackList.toArray()));

        this.filterAdProviderTypes = blackList;
    }

    /**
     * Shared builder for every ad type: provider, key, position, ids and source all come from
     * ConfigManager by type and placement. The load timeout is a fixed 8000 ms, separate from
     * timeoutSeconds.
     */
    public final AdConfig2.Builder buildBaseConfig(int adType) {
        return new AdConfig2.Builder()
                .setContext(activityRef.get())
                .setProvider(ConfigManager.getInstance().getAdProvider(adType))
                .setAppKey(ConfigManager.getInstance().getAppKey())
                .setPosition(ConfigManager.getInstance().getAdPosition(adType, placement))
                .setPlacement(placement)
                .setTimeout(timeoutSeconds * 1000)
                .setAdType(adType)
                .setAdId(ConfigManager.getInstance().getAdId(adType))
                .setAdKey(ConfigManager.getInstance().getAdPlacementKey(adType))
                .setLoadTimeout(8 * 1000)
                .setAdSource(ConfigManager.getInstance().getAdSource(adType))
                .setAutoLoad(true)
                .setCacheEnabled(true)
                .setShowAd(true)
                .setCanPlay(!configEmpty)
                .setAllowSkip(allowSkip)
                .setAdTypeCode(VpnHelper.getAdTypeCode(adType));
    }

    /**
     * The group id key joins the type and its position with an underscore; for example type 28 at
     * position 5 gives "28_5".
     */
    public final AdConfig2 buildInterstitialConfig(int adType) {
        return buildBaseConfig(adType)
                .setTitle(ConfigManager.getInstance().getAdTitle(adType + ""))
                .setGroupId(ConfigManager.getInstance().getAdGroupId(adType + "_" +
                        ConfigManager.getInstance().getAdPosition(adType, placement)))
                .setType(EnumAdType.AD_TYPE_INTERSTITIAL)
                .build();
    }

    /**
     * Video configs differ from interstitial ones only in carrying place id info fetched with the
     * stored application context.
     */
    public final AdConfig2 buildVideoConfig(int adType) {
        return buildBaseConfig(adType)
                .setPlaceIdInfo(ConfigManager.getInstance().getVideoAdInfo(context, adType))
                .setType(EnumAdType.AD_TYPE_VIDEO)
                .build();
    }

    // 获取所有的视频加载广告配置中的视频广告AdList
    public final List<Integer> getGeneralVideoAdList() {
        // Returns a new list each time, so callers such as playCachedVideo may reorder it without
        // touching adList.
        final List<Integer> generalVideoAdList = new ArrayList<>();
        if (adList == null) {
            return generalVideoAdList;
        }
        // These four types match the video branch of getAdConfigByType; entries of adList keep
        // their order and any repeats.
        final List<Integer> videoAdTypeList = Arrays.asList(4,
                36, 118, 120);
        for (Integer adType : adList) {
            if (videoAdTypeList.contains(adType)) {      // 所有可用视频广告list
                generalVideoAdList.add(adType);
            }
        }

        Log.i("LogWatchVideo", "generalVideoAdList videoAdList = " + Arrays.toString(generalVideoAdList.toArray()));

        return generalVideoAdList;
    }

    /**
     * Returns null when VpnHelper rejects the type or the type has no case below;
     * initAdConfigurations skips nulls, so such types simply produce no config.
     */
    public AdConfig2 getAdConfigByType(int adType) {

        if (!VpnHelper.isAdTypeSupported(adType)) {
            Log.i("LogWatchVideo", "getAdInstanceConfigurationByType no support adType = " + adType);
            return null;
        }

        Log.i("LogWatchVideo", "getAdInstanceConfigurationByType adType = " + adType);

        switch (adType) {
            case 28:
                return buildInterstitialConfig(adType);
            case 4:
            case 36:
            case 118:
            case 120:
                return buildVideoConfig(adType);
            case 130:
            case 1238:
            case 1239:
                return buildInterstitialConfig(adType);
            default:
                return null;
        }

    }

    /**
     * Returns -1 before init has created the manager, so callers can tell "not initialized" apart
     * from an empty cache.
     */
    public int getVideoCacheCount() {
        if (adManager == null) {
            return -1;
        }

        return adManager.getCacheCount(EnumAdType.AD_TYPE_VIDEO);
    }

    public int getVideoPlayableCount() {
        if (adManager == null) {
            return -1;
        }

        return adManager.getPlayableCount(EnumAdType.AD_TYPE_VIDEO);
    }

    public String getStrategyName() {
        return "WatchVideoStrategy";
    }

    /**
     * Falls back to Integer.MAX_VALUE while context is still null, which is the case during the
     * first init until context is assigned just before this call.
     */
    public LimitConfig buildVideoListLimitData() {
        int videoLimit = Integer.MAX_VALUE;
        if (context != null) {
            videoLimit = ConfigManager.getInstance().getVideoLimit(activityRef.get().getApplicationContext());
        }
        return new LimitConfig(videoLimit, getStrategyName());
    }

    public WatchVideoListener listener;

    /**
     * The first call builds the manager on the application context, sets its limit and starts
     * loading; later calls keep that manager and only rebuild its configs from the freshly read
     * lists.
     */
    public void init(Activity activity, int placement) {

        activityRef = new WeakReference<>(NullCheckUtil.checkNotNull(activity));
        this.placement = placement;
        List<Integer> adList = ConfigManager.getInstance().getAdList(placement);
        final List<Integer> interstitialAdList = ConfigManager.getInstance().getInterstitialList(placement);
        // The fields are assigned before refreshConfigs so a repeated init rebuilds from the new
        // lists rather than the old ones.
        this.adList = adList;
        this.interstitialAdList = interstitialAdList;

        if (adManager == null) {
            context = activity.getApplicationContext();
            adManager = new AdManager(activity.getApplicationContext(), "LogWatchVideo");
            Log.i("LogWatchVideo", "init___videoListLimitData=" + buildVideoListLimitData().toString());
            adManager.setLimitConfig(buildVideoListLimitData());
            adManager.load(context, initAdConfigurations(adList, interstitialAdList), loadListener, playListener);
        } else {
            refreshConfigs();
            Log.w("LogWatchVideo", "init has already inited");
        }
        Log.i("LogWatchVideo", "init adList = " + Arrays.toString(adList.toArray()) + " interstitialAdList = " + Arrays.toString(interstitialAdList.toArray()));
    }

    /**
     * Walks the types in order and builds one config per supported type. Example: types [4, 98,
     * 36], interstitials [28, 130] and blacklist [34] give configs for 4, 130 and 36 in that
     * order, if VpnHelper supports each one.
     */
    public List<AdConfig2> initAdConfigurations(List<Integer> allAdList, List<Integer> interstitialTypes) {

        Log.i("LogWatchVideo", "initAdConfigurations");

        final List<AdConfig2> configList = new ArrayList<>();
        // Reset first so that a call producing no configs leaves configEmpty true.
        configEmpty = true;
        for (Integer adType : allAdList) {
            if (adType == 98) {    // 98: 展开为过滤黑名单后的插屏广告列表
                // The filtered list replaces the parameter, so a second 98 in the same list
                // filters the already filtered list again.
                interstitialTypes = filterByBlackList(interstitialTypes, filterAdProviderTypes);

                for (Integer interstitialType : interstitialTypes) {
                    final AdConfig2 adConfig = getAdConfigByType(interstitialType);
                    if (adConfig != null) {
                        configList.add(adConfig);
                        configEmpty = false;
                    }
                }
            } else {
                final AdConfig2 adConfig = getAdConfigByType(adType);
                if (adConfig != null) {
                    configList.add(adConfig);
                    configEmpty = false;
                }
            }
        }
        return configList;
    }

    /**
     * Counts as ready when the number of cached videos is at least the number of video types in
     * adList; an empty video list therefore counts as ready even with nothing cached.
     */
    public boolean isCacheReady() {
        if (adManager == null) {
            return false;
        }
        // The count is read before the cache manager is refreshed, so it reflects the cache state
        // from before this call.
        final int cacheNums = getVideoCacheCount();
        adManager.getCacheManager().refresh();
        final int adIntanceNums = getGeneralVideoAdList().size();
        Log.i("LogWatchVideo", "cacheNums:" + cacheNums + " adIntanceNums:" + adIntanceNums);
        return cacheNums >= adIntanceNums;
    }

    public boolean hasAvailableVideo() {
        // -1 (no manager yet) and 0 (nothing playable) both mean no video.
        return getVideoPlayableCount() > 0;
    }

    /**
     * Does nothing before init; otherwise swaps the manager's configs for ones built from the
     * stored lists and the current blacklist.
     */
    public void refreshConfigs() {
        if (adManager != null) {
            adManager.setConfigs(initAdConfigurations(adList, interstitialAdList));
        }
    }

    /**
     * 播放广告，若一条都没有播放成功，则再尝试播放缓存视频
     */
    public void loadAndPlay(Activity activity) {
        // Without a manager from init there is nothing to play, and the listener gets no callback.
        if (adManager == null) {
            return;
        }

        Log.i("LogWatchVideo", "loadAndPlay generalVideoAdList() = " + getGeneralVideoAdList());

        // The new activity is stored before configs are rebuilt, because buildBaseConfig takes its
        // context from activityRef.
        activityRef = new WeakReference<>(activity);

        resetConfigIfNeeded();
        // First asks for one ad from the video types; a count of zero falls back to playCachedAds
        // over the same list, and a second zero reports onNoVideoAvailable to the listener if one
        // is set.
        adManager.playAds(1,
                new AdsPlayEndCallback() {
                    @Override
                    public void onAdsPlayEnd(LimitResult limitData) {
                        int playCount = limitData.getCount();
                        if (playCount == 0) {
                            Log.i("LogWatchVideo", "loadAndPlay onAdsPlayEnd playCachedVideo failed , try to load and playCachedVideo");
                            getAdManager(WatchVideoStrategy.this).playCachedAds(1,
                                    new AdsPlayEndCallback() {
                                        @Override
                                        public void onAdsPlayEnd(LimitResult limitData) {
                                            Log.i("LogWatchVideo", "loadAndPlay onAdsPlayEnd playCachedVideo count = " + limitData.getCount());
                                            if (limitData.getCount() == 0) {
                                                if (getListener(WatchVideoStrategy.this) != null) {
                                                    getListener(WatchVideoStrategy.this).onNoVideoAvailable();
                                                }
                                            }
                                        }
                                    }, getVideoAdList(WatchVideoStrategy.this));
                        }
                    }
                }, getGeneralVideoAdList());

    }



    /**
     * A firstPlayAdType of 0 skips reordering; any other value moves that type to the end of the
     * video list before playing.
     */
    public void playCachedVideo(int firstPlayAdType) {
        Log.i("LogWatchVideo", "playCachedVideo");
        if (adManager == null) {
            return;
        }

        resetConfigIfNeeded();

        final List<Integer> changedVideoAdList = getGeneralVideoAdList();

        if (firstPlayAdType != 0) {
            // 已播放过的adType从原位置移动到列表末尾
            for (int i = changedVideoAdList.size() - 1; i >= 0; i--) {
                if (changedVideoAdList.get(i) == firstPlayAdType) {
                    changedVideoAdList.remove(i);
                    changedVideoAdList.add(firstPlayAdType);
                    Log.i("LogWatchVideo", "playCachedVideo adType " + firstPlayAdType + " is played before, so move it to the end of list");
                    Log.i("LogWatchVideo", "playCachedVideo changed videoAdList = " + Arrays.toString(changedVideoAdList.toArray()));
                    break;
                }
            }
        }
        // Both callbacks only log, so the outcome of this play reaches the outside only through
        // playListener.
        adManager.playAds(1, new AdsLoadPlayCallback() {
            @Override
            public void onAdsLoadEnd(LimitResult limitData) {
                Log.i("LogWatchVideo", "onAdsLoadEnd");
            }

            @Override
            public void onAdsPlayEnd(LimitResult limitData) {
                Log.i("LogWatchVideo", "onAdsPlayEnd");
            }
        }, changedVideoAdList);
    }

    /**
     * 用单独的AdManager加载并播放指定adType的广告
     */
    public void playRelative(int adType, WatchVideoListener listener) {
        // Works with its own AdManager that is kept only in a local variable and a listener passed
        // in, leaving the shared manager and the listener field untouched.
        Log.i("LogWatchVideo", "playRelative adType = " + adType);

        // Depends on activityRef having been set by init or loadAndPlay; it returns early if the
        // Activity has since been collected.
        final Activity activity = activityRef.get();
        if (activity == null) {
            Log.e("LogWatchVideo", "playRelative adtivity is null");
            return;
        }
        final AdManager adManager = new AdManager(activity.getApplicationContext(), "LogWatchVideo");
        Log.i("LogWatchVideo", "playRelative___videoListLimitData=" + buildVideoListLimitData().toString());
        adManager.setLimitConfig(buildVideoListLimitData());


        // A one-element list; passing 98 still expands to the filtered interstitial list in
        // initAdConfigurations.
        List<Integer> adTypes = new ArrayList<>();
        adTypes.add(adType);

        // 自定义loadListener和playListener
        adManager.load(activity.getApplicationContext(), initAdConfigurations(adTypes, interstitialAdList), new LoadListenerAdapter() {
            @Override
            public void onAdLoadSucceeded(AdConfig2 adConfig) {
                super.onAdLoadSucceeded(adConfig);
                Log.i("LogWatchVideo", "playRelative onAdLoadSucceeded");

            }

            @Override
            public void onAdLoadError(AdError2 adError) {
                super.onAdLoadError(adError);
                Log.i("LogWatchVideo", "playRelative onAdLoadError");
                // A load failure and a play failure both report onNoVideoAvailable to the caller's
                // listener, which therefore must not be null.
                listener.onNoVideoAvailable();
            }
        }, new PlayCallback() {
            @Override
            public void onAdShowSucceeded(AdConfig2 adConfig2) {
            }

            @Override
            public void onAdPlayStart(AdConfig2 adConfig2) {
                Log.i("LogWatchVideo", "playRelative onAdPlayStart");
            }

            @Override
            public void onAdPlaySucceeded(AdConfig2 adConfig2) {
                Log.i("LogWatchVideo", "playRelative onAdPlaySucceeded");
                listener.onAdPlaySucceeded(adConfig2);
                // Successful plays and closes are also recorded as analytics events labelled with
                // provider, placement and instance id.
                EventTracker.track("videoCategory", "show_success", EventTracker.buildLabel(adConfig2.adProviderType, getPlacement(WatchVideoStrategy.this), adConfig2.adInstanceId));
            }

            @Override
            public void onAdPlayError(AdError2 adError) {
                Log.i("LogWatchVideo", "playRelative onAdPlayError");
                listener.onNoVideoAvailable();
            }

            @Override
            public void onAdEnded(AdConfig2 adConfig2) {
                Log.i("LogWatchVideo", "playRelative onAdEnded");
            }

            @Override
            public void onAdClosed(AdConfig2 adConfig2) {
                Log.i("LogWatchVideo", "playRelative onAdClosed");
                listener.onAdClosed(adConfig2);
                EventTracker.track("videoCategory", "close", EventTracker.buildLabel(adConfig2.adProviderType, getPlacement(WatchVideoStrategy.this), adConfig2.adInstanceId));
            }
        });

        // Play is requested right after load is started, so the manager is left to play whatever
        // becomes available from that load.
        adManager.play();

    }

    /**
     * Releases the shared manager only; a manager made by playRelative is not reached from here.
     */
    public void release() {
        if (adManager == null) {
            return;
        }
        adManager.release();
    }

    public void setListener(WatchVideoListener listener) {
        this.listener = listener;
    }

    /**
     * Re-reads both lists for the current placement and rebuilds all configs. Callers must check
     * adManager first, since it is dereferenced without a check.
     */
    public final void resetConfigIfNeeded() {
        Log.i("LogWatchVideo", "resetConfigIfNeeded");

        List<Integer> newAdList = ConfigManager.getInstance().getAdList(placement);
        List<Integer> newInterstitialAdList = ConfigManager.getInstance().getInterstitialList(placement);

        adList = newAdList;
        interstitialAdList = newInterstitialAdList;

        // Lowered before the rebuild so the new configs carry a 2000 ms timeout; the value is
        // never set back to 30.
        timeoutSeconds = 2;

        adManager.setConfigs(initAdConfigurations(newAdList, newInterstitialAdList));
    }

    /**
     * Static accessors used from inside the anonymous callbacks to reach this instance's fields.
     */
    public static WatchVideoListener getListener(WatchVideoStrategy watchVideoStrategy) {
        return watchVideoStrategy.listener;
    }

    public static List getVideoAdList(WatchVideoStrategy watchVideoStrategy) {
        return watchVideoStrategy.getGeneralVideoAdList();
    }

    public static AdManager getAdManager(WatchVideoStrategy watchVideoStrategy) {
        return watchVideoStrategy.adManager;
    }

    /**
     * Null until the first init; most methods check it and return early or return -1 or false
     * while it is null.
     */
    public AdManager adManager;

    public static int getPlacement(WatchVideoStrategy watchVideoStrategy) {
        return watchVideoStrategy.placement;
    }

    /**
     * Passes play events to the listener when one is set; play start is only logged and not
     * forwarded.
     */
    public PlayListener playListener = new PlayListener() {
        @Override
        public void onAdShowSucceeded(AdConfig2 adConfig2) {
            Log.i("LogWatchVideo", "onAdPlaySucceeded_adProviderType=" + adConfig2.adProviderType);
            if (listener != null) {
                listener.onAdShowSucceeded(adConfig2);
            }
        }

        @Override
        public void onAdPlaySucceeded(AdConfig2 adConfig2) {

            // Logs whether a video is still playable at close time, before the listener is told.
            Log.i("LogWatchVideo", "onAdPlaySucceeded_adProviderType=" + adConfig2.adProviderType);    // video播放成功，会有两个回调，一次是这里，一次是ShowSucceeded回调
            if (listener != null) {
                listener.onAdPlaySucceeded(adConfig2);
            }
        }

        @Override
        public void onAdClosed(AdConfig2 adConfig2) {

            Log.i("LogWatchVideo", "onAdClosed_adProviderType=" + adConfig2.adProviderType);
            Log.i("LogWatchVideo", "onAdClosed hasAvailable = " + hasAvailableVideo());

            if (listener != null) {
                listener.onAdClosed(adConfig2);
            }
        }

        @Override
        public void onAdPlayError(AdError2 adError) {
            Log.i("LogWatchVideo", "onAdPlayError_" + adError.toString());
            if (listener != null) {
                listener.onAdPlayError(adError.getErrorCode());
            }
        }

        @Override
        public void onAdPlayStart(AdConfig2 adConfig2) {
            Log.i("LogWatchVideo", "onAdPlayStart_adProviderType=" + adConfig2.adProviderType);

        }

        @Override
        public void onAdEnded(AdConfig2 adConfig2) {
            Log.i("LogWatchVideo", "onAdEnded_adProviderType=" + adConfig2.adProviderType);
            if (listener != null) {
                listener.onAdEnded(adConfig2);
            }
        }

    };

    /**
     * Forwards load events; a load error is reported through onAdPlayError with its code, so the
     * listener sees load and play failures through one method.
     */
    public LoadListener loadListener = new LoadListener() {
        @Override
        public void onAdLoadStart(AdConfig2 adConfig2) {
            Log.i("LogWatchVideo", "onAdLoadStart_adProviderType=" + adConfig2.adProviderType);
            if (listener != null) {
                listener.onAdLoadStart(adConfig2);
            }
        }

        @Override
        public void onAdLoadSucceeded(AdConfig2 adConfig2) {
            Log.i("LogWatchVideo", "onAdLoadSucceeded_adProviderType=" + adConfig2.adProviderType);
            if (listener != null) {
                listener.onAdLoadSucceeded(adConfig2);
            }

        }

        @Override
        public void onAdLoadError(AdError2 adError) {
            Log.i("LogWatchVideo", "onAdLoadError=" + adError.toString());
            if (listener != null) {
                listener.onAdPlayError(adError.getErrorCode());
            }


        }
    };

    /**
     * Holds the shared instance; the field is not final, so code with access to it can replace it.
     */
    public static final class Holder {
        public static WatchVideoStrategy instance = new WatchVideoStrategy();
    }

}
