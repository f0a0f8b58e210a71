/*
 * Singleton front end for rewarded video ads, built over WatchVideoStrategy and ConfigManager. On
 * first use it builds a map from ad position to an ordered list of ad provider types, taken from
 * the remote unit config or from built-in defaults, and hands it to ConfigManager. Loading and
 * playing are delegated to WatchVideoStrategy. registerListener installs one forwarding listener
 * that logs, tracks analytics and relays callbacks to the app listener. onAdClosed writes
 * lastAdType and lastCloseTime, and playCachedVideo reads them to hold back the same provider for
 * 60 seconds after a close.
 */
package app.watchvideo;

import android.app.Activity;
import android.text.TextUtils;

import ads.watchvideo.WatchVideoListener;
import ads.watchvideo.ConfigManager;
import ads.watchvideo.InterstitialListener;
import ads.watchvideo.WatchVideoStrategy;

import ad.manager.AdTypeList;

import app.analytics.event.tracker.EventTracker;

import de.greenrobot.event.EventBus;

import framework.core.app.common.business.blacklist.BlacklistUtils;
import framework.core.app.common.util.AdShowCounter;

import adsdk.core.base.model.config.AdConfig2;

import analytics.Analytics;

import event.AdLoadedEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.log.DTLog;

import zalvidex.bean.entity.UnitTypeList;

public class WatchVideoAdManager {
    /**
     * App listener that the forwarding callbacks read at call time; each registerListener call
     * replaces it.
     */
    private WatchVideoAdListener listener;
    /**
     * Set to false by loadAndPlay and playCachedVideo and shown in the cached-video log line; no
     * shown code sets it to true.
     */
    private boolean hasCachedVideoTip;
    /**
     * Provider type of the last closed video; stays -1 until a close arrives with a non-null
     * config.
     */
    private int lastAdType = -1;
    /**
     * Starting at 0 makes the first playCachedVideo interval huge, so that call passes -1.
     */
    private long lastCloseTime = 0; // 上次关闭视频时间,单位是毫秒

    /**
     * Holder idiom: INSTANCE is created when this class is first initialised, on the first
     * getInstance call, and JVM class-initialisation rules make that happen once.
     */
    private static class InstanceHolder {
        static WatchVideoAdManager INSTANCE = new WatchVideoAdManager();
    }

    /**
     * Because the instance is created once, ad positions are built once per process and later
     * config changes are not re-read.
     */
    private WatchVideoAdManager() {
        initAdPositions();
    }

    public static WatchVideoAdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Only logs the provider type and the flag.
     */
    private void onVideoAdCached(int adType) {
        DTLog.i("LogWatchVideoForce", "handleVideoAdCached ad type = " + adType + ", hasCachedVideoTip = " + hasCachedVideoTip);
    }

    public void showVideoAd(Activity activity, int position) {
        WatchVideoStrategy.getInstance().init(activity, position);
    }

    /**
     * Parses each unit's comma-separated video type list in order, for example "118,110" becomes
     * [118, 110]. Any exception skips setAdTypeMap entirely, so ConfigManager then receives no map
     * from this call.
     */
    private void initAdPositions() {
        try {
            Map<Integer, List<Integer>> adTypeMap = new HashMap<>();
            UnitTypeList unitTypeList = AdTypeList.getUnitTypeList();

            // 没有拿到远端配置的时候的，使用默认广告源
            if (unitTypeList != null && unitTypeList.getUnitTypeList() != null) {
                List<UnitTypeList.UnitTypeListBean> list = unitTypeList.getUnitTypeList();
                UnitTypeList.UnitTypeListBean unitTypeListBean;
                for (int i = 0; i < list.size(); i++) {
                    unitTypeListBean = list.get(i);
                    if (unitTypeListBean != null) {
                        String videoTypeAdList = unitTypeListBean.getVideoTypeAdList();
                        // A null or empty list string leaves that position out of the map, and it
                        // gets no defaults here.
                        if (!TextUtils.isEmpty(videoTypeAdList)) {
                            String[] videoTypeAdListArr = videoTypeAdList.split(",");

                            List<Integer> adTypeList = new ArrayList<>();
                            for (String adType : videoTypeAdListArr) {
                                // A blank or non-numeric entry (" 3", or the middle of "1,,2")
                                // is skipped; the other entries keep their order.
                                try {
                                    adTypeList.add(Integer.valueOf(adType));
                                } catch (NumberFormatException ignored) {
                                }
                            }

                            // A non-empty string where no entry parses, such as "abc", falls back
                            // to this five-type default instead.
                            if (adTypeList.size() == 0) {
                                adTypeList.add(118);
                                adTypeList.add(110);
                                adTypeList.add(327);
                                adTypeList.add(120);
                                adTypeList.add(36);
                            }

                            // A later unit with the same position overwrites the earlier list,
                            // because HashMap.put replaces the value.
                            adTypeMap.put(Integer.valueOf(unitTypeListBean.getAdPosition()), adTypeList);
                        }
                    }
                }
            }

            // 广告位17没有配置时使用默认广告源
            if (!adTypeMap.containsKey(17)) {
                // Default list for position 17 when no unit supplied it; it holds 4 where the
                // per-unit default holds 120.
                List<Integer> adTypeList = new ArrayList<>();
                adTypeList.add(118);
                adTypeList.add(110);
                adTypeList.add(327);
                adTypeList.add(4);
                adTypeList.add(36);
                adTypeMap.put(17, adTypeList);
            }

            // Reached only when no exception was thrown above.
            ConfigManager.getInstance().setAdTypeMap(adTypeMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVideoReady() {
        return WatchVideoStrategy.getInstance().hasAvailableVideo();
    }

    private boolean hasRelativeAdType(int adType) {
        // -1 means ConfigManager holds no relative ad type for this provider type.
        return ConfigManager.getInstance().getRelativeAdType(adType) != -1;
    }

    /**
     * The provider filter is refreshed from AdConfig before each load, so the strategy uses the
     * current blacklist.
     */
    public void loadAndPlay(Activity activity) {
        DTLog.i("LogWatchVideoForce", "loadAndPlay");

        if (this.hasCachedVideoTip) {
            this.hasCachedVideoTip = false;
        }
        int[] filterTypes = AdConfig.getInstance().getFilterAdProviderTypes();
        WatchVideoStrategy.getInstance().setFilterAdProviderTypes(BlacklistUtils.toList(filterTypes));
        WatchVideoStrategy.getInstance().loadAndPlay(activity);
    }

    public void playCachedVideo() {
        if (this.hasCachedVideoTip) {
            this.hasCachedVideoTip = false;
        }
        // The interval is in whole seconds by integer division: with lastCloseTime 1000 and now
        // 60900, (60900 - 1000) / 1000 = 59, so the last provider type is passed.
        long currTime = System.currentTimeMillis();
        long intervalTime = (currTime - lastCloseTime) / 1000;
        if (intervalTime < 60) {
            DTLog.i("LogWatchVideoForce", "playCachedVideo time ：" + intervalTime + " small 1 minute no play same ad:" + lastAdType);
            WatchVideoStrategy.getInstance().playCachedVideo(lastAdType); //一分钟内不播放上次关闭的同一广告
        } else {
            DTLog.i("LogWatchVideoForce", "playCachedVideo time ：" + intervalTime + " then 1 minute can play same ad:" + lastAdType);
            // Passes -1 rather than lastAdType once 60 or more seconds have passed.
            WatchVideoStrategy.getInstance().playCachedVideo(-1);
        }
    }

    /**
     * If the strategy reports its cache is not ready, the strategy is released; any exception is
     * printed and swallowed.
     */
    public void preloadAd() {
        try {
            if (!WatchVideoStrategy.getInstance().isCacheReady()) {
                WatchVideoStrategy.getInstance().release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the app listener, then wraps it in a listener that adds logging, analytics and close
     * handling before forwarding.
     */
    public void registerListener(WatchVideoAdListener adListener) {
        this.listener = adListener;
        WatchVideoStrategy.getInstance().setListener(new WatchVideoListener() {

            @Override
            public void onAdStartLoading(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i("LogWatchVideoForce", "onAdStartLoading " + adConfig.toString());
                }

                if (listener != null) {
                    listener.onAdStartLoading(adConfig);
                }
            }

            @Override
            public void onAdLoadSucceeded(AdConfig2 adConfig) {

                // The app listener hears of the load first, then an AdLoadedEvent is posted on the
                // default EventBus, then readiness is checked.
                if (listener != null) {
                    listener.onAdLoadSucceeded(adConfig);
                }
                EventBus.getDefault().post(new AdLoadedEvent());

                if (isVideoReady()) {
                    DTLog.d("LogWatchVideoForce", "onAdLoadSucceeded is cached video");
                    // The provider type of the loaded config is passed through, and
                    // onVideoAdCached only logs it.
                    WatchVideoAdManager.this.onVideoAdCached(adConfig.adProviderType);
                } else {
                    DTLog.d("LogWatchVideoForce", "onAdLoadSucceeded is not cached video");
                }
            }

            @Override
            public void onAdLoadError(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i("LogWatchVideoForce", "onAdLoadError " + adConfig.toString());
                }

                if (listener != null) {
                    listener.onAdLoadError(adConfig);
                }
            }

            @Override
            public void onAdPlayError(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i("LogWatchVideoForce", "onAdPlayError " + adConfig.toString());
                }

                if (listener != null) {
                    listener.onAdPlayError(adConfig);
                }
            }

            @Override
            public void onAdShowing(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i("LogWatchVideoForce", "onAdShowing " + adConfig.toString());
                }

                if (listener != null) {
                    listener.onAdShowing(adConfig);
                }

                if (adConfig != null) {
                    // The show_success label combines the provider type and the unit index.
                    EventTracker.track("videoCategory", "show_success", EventTracker.buildLabel(adConfig.adProviderType, "" + adConfig.unitIndex));
                }
            }

            @Override
            public void onAdComplete(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i("LogWatchVideoForce", "onAdComplete " + adConfig.toString());
                }

                if (listener != null) {
                    listener.onAdComplete(adConfig);
                }
            }

            // Clicks are only logged and are not forwarded to the app listener.
            @Override
            public void onAdClick(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i("LogWatchVideoForce", "onAdClick " + adConfig.toString());
                }
            }

            @Override
            public void onAdClosed(AdConfig2 adConfig) {
                if (adConfig != null) {
                    DTLog.i("LogWatchVideoForce", "onAdClosed adProviderType = " + adConfig.toString());
                    // These two fields drive the 60-second rule in playCachedVideo.
                    lastAdType = adConfig.adProviderType;
                    lastCloseTime = System.currentTimeMillis();
                }

                // The close time is recorded even when adConfig is null.
                AdShowCounter.recordCloseTime(System.currentTimeMillis());
                if (adConfig != null) {
                    EventTracker.track("videoCategory", "close", EventTracker.buildLabel(adConfig.adProviderType, "" + adConfig.unitIndex));
                }

                String actionPrefix = "watchvideo";
                String position = "";

                // When the closed provider type has a relative ad type, a follow-up interstitial is
                // played instead, and the app listener's onAdClosed is not called for this close.
                if (adConfig != null && hasRelativeAdType(adConfig.adProviderType)) {
                    DTLog.i("LogWatchVideoForce", "can relative adProviderType = " + adConfig.adProviderType);
                    final int relativeAdType = ConfigManager.getInstance().getRelativeAdType(adConfig.adProviderType);
                    // The label uses fixed position 17 together with the relative type.
                    position = EventTracker.buildLabel(relativeAdType, 17);
                    Analytics.getInstance().logEvent(actionPrefix, actionPrefix + "_play_relative", position, 0);
                    // The interstitial callbacks only log analytics, with a "relative" suffix on
                    // the label to keep them apart from the main video events; their adConfig
                    // parameter hides the outer one.
                    WatchVideoStrategy.getInstance().playRelative(relativeAdType, new InterstitialListener() {
                        @Override
                        public void onAdClosed(AdConfig2 adConfig) {
                            DTLog.i("LogWatchVideoForce", "onAdClosed adProviderType = " + adConfig.adProviderType);
                            String position = EventTracker.buildLabel(relativeAdType, 17) + "relative";
                            Analytics.getInstance().logEvent(actionPrefix, actionPrefix + "_ad_close", position, 0);
                        }

                        @Override
                        public void onAdAllFailed() {
                            DTLog.i("LogWatchVideoForce", "onAdAllFailed");
                            String position = EventTracker.buildLabel(relativeAdType, 17) + "relative";
                            Analytics.getInstance().logEvent(actionPrefix, actionPrefix + "_ad_load_failed", position, 0);
                        }

                        @Override
                        public void onAdShowing(AdConfig2 adConfig) {
                            DTLog.i("LogWatchVideoForce", "onAdShowing adProviderType = " + adConfig.adProviderType);
                            String position = EventTracker.buildLabel(relativeAdType, 17) + "relative";
                            Analytics.getInstance().logEvent(actionPrefix, actionPrefix + "_ad_show_success", position, 0);
                        }
                    });
                    DTLog.i("LogWatchVideoForce", "onAdClosed_adProviderType=" + adConfig.adProviderType + " isRelative");
                } else {
                    // Also reached when adConfig is null, so the app listener receives a null
                    // config.
                    if (listener != null) {
                        listener.onAdClosed(adConfig);
                    }
                }
            }

            @Override
            public void onAdAllFailed() {
                DTLog.i("LogWatchVideoForce", "onAdAllFailed");
                if (listener != null) {
                    listener.onAdAllFailed();
                }
            }
        });
    }

}
