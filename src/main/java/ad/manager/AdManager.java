/*
 * Coordinates the app's ads: it builds the ad user id, turns server config strings into weight
 * lists and an allowed video-id list, and answers reward responses by asking for a fresh balance.
 * AdMob start-up goes through initAdmob, whose completion callback calls loadAppOpenAd to prefetch
 * an app-open ad. showAppOpenAd and loadAppOpenAd share one lazily created AdmobAppOpenAdManager,
 * and both run getAppOpenBlockReason first. The static canShow* checks read subscription state,
 * KeyValueStore flags, per-position config and AdShowCounter values, and reset a daily counter
 * when the last show fell on another day. Callers reach one shared instance through getInstance,
 * and that instance registers itself on the default EventBus when it is built.
 */
package ad.manager;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import ads.watchvideo.InterstitialListener;
import ads.watchvideo.InterstitialManager;

import core.common.utils.app.AppContext;

import com.belvono.ad.openad.AdmobAppOpenAdManager;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import de.greenrobot.event.EventBus;

import framework.core.app.common.business.blacklist.BlacklistUtils;
import framework.core.app.common.config.ConfigManager;
import vpn.app.core.base.user.UserInfoManager;
import app.solnerio.SolneRio;
import framework.core.app.common.util.AdShowCounter;
import framework.core.app.common.util.RewardPrefs;
import framework.core.app.common.util.TimeUtils;

import adsdk.core.base.model.config.AdConfig2;

import framework.common.lib.prefs.KeyValueStore;
import framework.common.lib.prefs.UserPrefs;
import analytics.Analytics;
import framework.common.lib.analytics.ControlRatio;

import vpn.manager.SubscriptionManager;
import infra.ad.AdCallback;
import lib.app.main.core.region.CountryUtils;
import util.common.base.tools.JsonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.adinterface.VideoAvailabilityEvent;
import me.elrania.app.im.datatype.DTAdRewardResponse;
import me.elrania.app.im.datatype.DTGetMyBalanceCmd;
import me.elrania.app.im.datatype.DTOfferWallInfoType;
import me.elrania.app.im.log.DTLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zalvidex.bean.AdmobRadioConfigBean;
import zalvidex.bean.entity.AfterDisconnectNativeAdConfig;
import zalvidex.bean.entity.ConnectNativeAdConfig;
import zalvidex.bean.entity.MainEnterAdConfig;
import zalvidex.bean.entity.OpenAppAdConfig;

/**
 * Implements the AdCallback hooks and also holds the mutable weight and video-id lists that those
 * hooks rebuild, so every caller that goes through getInstance sees the same lists.
 */
public class AdManager implements AdCallback {

    /**
     * Created on first use by showAppOpenAd or loadAppOpenAd with the application context; the
     * same object both fetches and shows, so a fetched ad stays available for the later show call.
     */
    public AdmobAppOpenAdManager appOpenAdManager;

    /**
     * Returns false on every call, so no caller is blocked by this check.
     */
    public static boolean isInterstitialBlocked() {
        return false;
    }

    public int adType = 0;

    public AdManager() {
        // Registration lets the EventBus deliver VideoAvailabilityEvent to onEventMainThread on
        // the main thread; every instance built registers, including the singleton.
        EventBus.getDefault().register(this);
    }

    //广告开启状态
    public boolean appOpenEnabled = false;

    /**
     * 设置超级广告状态
     *
     */
    public void setAppOpenEnabled(boolean enabled) {
        appOpenEnabled = enabled;
    }

    /**
     * 显示超级广告弹窗
     */
    public void showAppOpenAd(FullScreenContentCallback callback) {
        DTLog.i("DtAdManager", "showAppOpenAd",false);
        // The block reason is computed even in local debug, because the left operand of || is
        // evaluated first, so its side effects still happen; debug builds then proceed whatever
        // reason comes back.
        if (TextUtils.isEmpty(getAppOpenBlockReason()) || DTLog.isLocalDebug()) {
            // Lazy creation shared with loadAppOpenAd; whichever of the two runs first creates the
            // manager.
            if (appOpenAdManager == null) {
                appOpenAdManager = new AdmobAppOpenAdManager(AppContext.getContext());
            }
            appOpenAdManager.showAdIfAvailable(callback);
        }
    }

    @Override
    public String getAdUserId() {
        // Joins a fixed prefix, the user id and the device id; for user id 42 and device id D the
        // result is "And.42-D".
        String adIdCompose = "And." + UserInfoManager.getInstance().getUserId() + "-" + SolneRio.getInstance().getDeviceId();
        DTLog.d("DtAdManager", "getAdUserId = " + adIdCompose);
        return adIdCompose;
    }

    @Override
    public void resetDingCreditShowTJWeight(String adConfig) {
        DTLog.i("DtAdManager", "resetDingCreditShowTJWeight adConfig: " + adConfig);
        // With no config, one type-99 entry and one type-1 entry, each of weight 1, are appended;
        // the list is not cleared first, so entries already present stay.
        if (adConfig == null || adConfig.isEmpty()) {
            DTOfferWallInfoType admobEntry = new DTOfferWallInfoType();
            admobEntry.adType = 99;
            admobEntry.adWeight = 1;
            adMobWeights.add(admobEntry);
            DTOfferWallInfoType tapjoyEntry = new DTOfferWallInfoType();
            tapjoyEntry.adWeight = 1;
            tapjoyEntry.adType = 1;
            adMobWeights.add(tapjoyEntry);
        } else {
            try {
                JSONObject adConfigJson = new JSONObject(adConfig);
                // getJSONArray throws JSONException when the key is missing or is not an array;
                // the catch below then leaves adMobWeights as it was, because clear() has not run
                // yet.
                JSONArray weights = adConfigJson.getJSONArray("vpnShowTjWeight");
                // The list is replaced only when the array has at least two entries; with zero or
                // one entry the previous weights are kept, and only the size is logged.
                if (weights != null && weights.length() > 1) {
                    adMobWeights.clear();
                    for (int i = 0; i < weights.length(); i++) {
                        JSONObject weightJson = weights.getJSONObject(i);
                        // optInt yields 0 when "Weight" or "Type" is absent, so a malformed
                        // element still adds an entry, with weight or type 0.
                        int weight = weightJson.optInt("Weight");
                        int adType = weightJson.optInt("Type");
                        DTOfferWallInfoType offerWall = new DTOfferWallInfoType();
                        offerWall.adType = adType;
                        offerWall.adWeight = weight;
                        adMobWeights.add(offerWall);
                    }
                }
                DTLog.i("DtAdManager", "resetDingCreditShowTJWeight size: " + adMobWeights.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onAdConfigReceived(String adConfig) {

    }

    /**
     * Method name follows the EventBus main-thread convention; it only logs, and it returns before
     * logging when CountryUtils.isChina() is true.
     */
    public void onEventMainThread(VideoAvailabilityEvent e) {
        if (CountryUtils.isChina()) {
            DTLog.i("DtAdManager", "currentCountry is CN,onEventMainThread return");
            return;
        }
        DTLog.i("DtAdManager", "Receive video available event, ad type = " + e.getAdProviderType() + ", hasCachedVideoShowed = " + hasCachedVideoShowed + ", hasCachedVideoTip = " + hasCachedVideoTip);
    }

    @Override
    public void onLoginSuccess() {
        DTLog.i("DtAdManager", "onLoginSucess");
        // Fills the video-id list from config after login, but only when no ids are loaded yet
        // (see loadVideoIdsFromConfig).
        loadVideoIdsFromConfig();
    }

    @Override
    public void resetTapjoyWeight(String adConfig) {
        DTOfferWallInfoType tapjoyEntry;
        // Same empty-config fallback as the other weight list, in the opposite order (type 1
        // first, then type 99); it appends without clearing.
        if (adConfig == null || adConfig.isEmpty()) {
            tapjoyEntry = new DTOfferWallInfoType();
            tapjoyEntry.adWeight = 1;
            tapjoyEntry.adType = 1;
            tapjoyWeights.add(tapjoyEntry);
            DTOfferWallInfoType admobEntry = new DTOfferWallInfoType();
            admobEntry.adType = 99;
            admobEntry.adWeight = 1;
            tapjoyWeights.add(admobEntry);

        } else {
            try {
                JSONObject adConfigJson = new JSONObject(adConfig);
                // Here "vpnShowTjWeight" is read as a single number, not an array; if it is
                // missing or not numeric, JSONException is thrown before clear(), so the old list
                // survives.
                double tjWeight = adConfigJson.getDouble("vpnShowTjWeight");
                tapjoyWeights.clear();
                int tj = 1;
                // Weights of 1 or more go to the type-1 entry, truncated: 3.7 gives 3, and the
                // type-99 entry keeps weight 1.
                if (tjWeight >= 1.0) {
                    tj = (int) tjWeight;
                }

                DTOfferWallInfoType offerWall = new DTOfferWallInfoType();
                offerWall.adWeight = tj;
                offerWall.adType = 1;

                tapjoyWeights.add(offerWall);

                int admob = 1;
                // Below 1 the ratio is inverted for the type-99 entry: 0.25 gives type 1 weight 1
                // and type 99 weight 4, and 0.3 gives 3 after truncation. A value of exactly 0
                // makes 1/0 positive infinity, which the int cast turns into Integer.MAX_VALUE.
                if (!(tjWeight >= 1.0)) {
                    admob = (int) (1 / tjWeight);
                }
                offerWall = new DTOfferWallInfoType();
                offerWall.adType = 99;
                offerWall.adWeight = admob;

                tapjoyWeights.add(offerWall);
                DTLog.i("DtAdManager", "vpn tapjoy offerwall weight: " + tjWeight);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void handleAdRewardResponse(DTAdRewardResponse response) {
        DTLog.i("DtAdManager", "handleAdRewardResponse maxLimited = " + response.maxLimited + " resposne = " + response.toString());
        // Dispatches on the command tag; tags other than 8, 0, 13, 3, 19 and 20 are ignored. Most
        // success paths end by sending a DTGetMyBalanceCmd so the shown balance is refreshed.
        if (response.getCommandTag() == 8) {
            if (response.getErrCode() == 0) {
                int maxLimited = response.maxLimited;
                // Both handled maxLimited values request a balance; any other value for tag 8
                // sends nothing.
                if (maxLimited == 1) {

                    SolneRio.getInstance().sendMyBalanceCmd(new DTGetMyBalanceCmd());
                } else if (maxLimited == 0) {

                    SolneRio.getInstance().sendMyBalanceCmd(new DTGetMyBalanceCmd());
                }
            }
        } else if (response.getCommandTag() == 0) {
            if (response.getErrCode() == 0) {
                Analytics.getInstance().sendEvent("get_credits", "reward_yume_ad_success", null, 0);

                SolneRio.getInstance().sendMyBalanceCmd(new DTGetMyBalanceCmd());

                // Tag 0 also stores the server's maxLimited in AdConfig, and saveConfig persists
                // it right after, so the value survives a restart.
                AdConfig.getInstance().setVideoMaxLimited(response.maxLimited);

                AdConfig.getInstance().saveConfig();
            }
        } else if (response.getCommandTag() == 13) {
            if (response.getErrCode() == 0) {
                SolneRio.getInstance().sendMyBalanceCmd(new DTGetMyBalanceCmd());
            }
        } else if (response.getCommandTag() == 3) {
            DTLog.i("DtAdManager", "onRewardFlurryNative response = " + response.toString());
            // For tags 3 and 19, onRewardReceived runs before the error check, so it fires on
            // failed responses too.
            onRewardReceived();
            if (response.getErrCode() == 0) {

                SolneRio.getInstance().sendMyBalanceCmd(new DTGetMyBalanceCmd());

                // Records when this reward succeeded, in epoch milliseconds.
                RewardPrefs.setLastFlurryRewardTime(System.currentTimeMillis());
            }
        } else if(response.getCommandTag() == 19){
            DTLog.i("DtAdManager", "onRewardFlurryNative mopubnative response = " + response.toString());
            onRewardReceived();
            if (response.getErrCode() == 0) {

                Analytics.getInstance().sendEvent("mopub_native","mopub_video_offer_reward_success","",0);
                SolneRio.getInstance().sendMyBalanceCmd(new DTGetMyBalanceCmd());
                // Marks the position as limited only when the server reports maxLimited == 1; the
                // flag is never cleared here.
                if(response.maxLimited == 1){
                    DTLog.i("DtAdManager", "onRewardFlurryNative maxLimited = 1");
                    AdConfig.getInstance().setMopubNativeMaxLimited();
                    AdConfig.getInstance().saveConfig();
                }
            }
        } else if (response.getCommandTag() == 20) {
            DTLog.i("DtAdManager", "yxw video offer onReward admob response = " + response.toString());

            onRewardReceived();
        }
    }

    @Override
    public void resetVideoList(String videoListStr) {
        // A null list leaves all three id collections untouched; an empty string clears them and
        // adds nothing, because its single empty token parses as neither a number nor a plus
        // group.
        if (videoListStr == null) {
            return;
        }
        DTLog.i("DtAdManager", "resetVideoList server video list = " + videoListStr);
        // Tokens must be bare integers or plus-joined integers; a token with a space, such as "
        // 3", fails parseInt and is then dropped by addPlusSeparatedVideoIds. Example:
        // "9,3,31+6,abc" yields videoIds [3, 31, 6] and plusVideoIds {31=31}.
        String[] videoListArray = videoListStr.split(",");
        // Both collections are rebuilt from scratch on every call, so ids from an earlier list do
        // not carry over.
        videoIds.clear();

        plusVideoIds.clear();

        for (int i = 0; i < videoListArray.length; i++) {
            int videoId = 0;
            try {

                videoId = Integer.parseInt(videoListArray[i]);


            } catch (NumberFormatException e) {

                // Non-numeric tokens get a second chance as a plus-joined group; the continue
                // keeps the 0 placeholder from going through the allow-list.
                addPlusSeparatedVideoIds(videoListArray[i]);

                continue;
            }
            addVideoIdIfAllowed(videoId);

        }
        DTLog.d("DtAdManager", " video list = " + Arrays.toString(videoIds.toArray()));
        // Keeps a separate snapshot of the rebuilt list in videoIdsCopy; later changes to videoIds
        // do not reach it until this runs again.
        copyVideoIds(videoIds);
        DTLog.d("DtAdManager", "resetVideoList video list = " + Arrays.toString(videoIds.toArray()) + " videoList2 = " + Arrays.toString(videoIdsSecondary.toArray()));
    }

    public final void copyVideoIds(ArrayList<Integer> src) {
        videoIdsCopy.clear();
        videoIdsCopy.addAll(src);
    }

    public final void addPlusSeparatedVideoIds(String token) {

        // split takes a regex, so the plus sign is escaped; a token with no plus gives one part
        // and is ignored.
        String[] parts = token.split("\\+");
        if (parts.length <= 1) {

            return;
        }
        for (int j = 0; j < parts.length; j++) {
            int videoId = 0;
            try {
                videoId = Integer.parseInt(parts[j]);

            } catch (NumberFormatException e1) {

                continue;
            }
            addVideoIdIfAllowed(videoId);
            // Every parsed id except the last in a group is recorded in plusVideoIds, mapped to
            // itself; for "31+6+4", 31 and 6 are recorded and 4 is not. A non-numeric part is
            // skipped, so a group that ends in one still records its last numeric id.
            if (j < parts.length - 1)
                plusVideoIds.put(videoId, videoId);
        }
    }

    public final void addVideoIdIfAllowed(int videoId) {
        // Only these eight ids are kept, and anything else, such as 9 in the default list, is
        // dropped. Repeats are kept, since the list allows duplicates.
        if (videoId == 3 || videoId == 4 || videoId == 6 || videoId == 31
                || videoId == 33 || videoId == 36 || videoId == 98
                || videoId == 99) {
            videoIds.add(videoId);
        }
    }

    @Override
    public void resetOfferWallWeightList(ArrayList<DTOfferWallInfoType> list) {
        // The old weights are always dropped, so a null argument leaves the list empty, not
        // unchanged.
        offerWallWeights.clear();
        if (list != null) {
            offerWallWeights.addAll(list);
        } else {
            DTLog.i("DtAdManager", "resetOfferWallWeightList...weightList == null");
        }
    }

    public final void onRewardReceived() {
    }

    public void onActivityFinishing(Activity activity) {
        if (activity != null) {
            if (activity.isFinishing()) {
            }
        }
    }

    // =============================admob===================================
    //初始化admob广告
    public void initAdmob(Application application) {
        DTLog.i("DtAdManager", "begin admob init");
        // When the ratio check fails, the SDK is never initialized and no app-open ad is
        // prefetched.
        if (!isAdmobEnabled())
            return;
        if (DTLog.isLocalDebug()) {
            // Test-device settings apply only in local debug and must be set before initialize so
            // they cover the first requests.
            List<String> testDeviceIds = Arrays.asList("6EC63946BB9066309BA57C4A91F2EEFF");
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
        try {
            MobileAds.initialize(application, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    DTLog.i("DtAdManager", "onInitializationComplete ");//初始化成功后可以加载广告
                    // Prefetching starts only after the SDK reports initialization complete, and
                    // only when nothing blocks app-open ads right then.
                    if (TextUtils.isEmpty(getAppOpenBlockReason())) {
                        loadAppOpenAd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 根据配置决定是否开启广告
     */
    public boolean isAdmobEnabled() {
        try {
            String admobRadioConfigStr = SubscriptionManager.getInstance().getConfig().getAdmobRadioConfig();
            // Every double-quote character is stripped from the config string before it is parsed.
            admobRadioConfigStr = admobRadioConfigStr.replace("\"", "");
            AdmobRadioConfigBean bean = JsonUtils.fromJson(admobRadioConfigStr, AdmobRadioConfigBean.class);
            int serverRadio = bean.getRadioValue();
            int serverDay = bean.getNewUserDays();//新用户天数限制
            DTLog.i("logAdmobRadio", "下发的radio：" + serverRadio + " newUserDays：" + serverDay);
            int userDay = SubscriptionManager.getInstance().getUserDays();
            // Users younger than the configured number of days always get ads, whatever the ratio;
            // with newUserDays 3, a user on day 1 is enabled.
            if (userDay < serverDay){
                DTLog.i("logAdmobRadio", "admob enable userDay:"+userDay + " serverDay:" + serverDay);
                return true;
            }
            // 100 means everyone and 0 means nobody; values in between compare against this
            // device's daily roll, so with 30 a roll of 25 enables AdMob and a roll of 40 disables
            // it.
            if (serverRadio == 100) {
                DTLog.i("logAdmobRadio", "admob enable ");
                return true;
            } else if (serverRadio == 0) {
                DTLog.i("logAdmobRadio", "admob unEnable ");
                return false;
            } else {
                // Calling this may write a new roll to KeyValueStore (see getLocalAdmobRadio), so
                // this check has side effects.
                int localRadio = getLocalAdmobRadio();
                if (localRadio <= serverRadio) {
                    DTLog.i("logAdmobRadio", "admob Enable localRadio:" + localRadio);
                    return true;
                } else {
                    DTLog.i("logAdmobRadio", "admob unEnable localRadio:" + localRadio);
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when anything above throws, for example on a missing or unparsable config; the
        // fallback is enabled.
        return true;

    }

    /**
     * 获取超级广告 不展示的原因
     */

    public String getAppOpenBlockReason() {
        //admob开关,拦截条件
        if (!isAdmobEnabled()) {
            // Returns a non-empty reason as soon as a check fails, in this order: ratio,
            // subscription, first successful connect, config present, config enabled, ratio
            // bucket, new-user window, daily cap, minimum interval. An empty string means the ad
            // may load or show.
            DTLog.i("AppOpenManager", "admob灰度控制",false);
            return "admob radioControl";
        }

        if (SubscriptionManager.getInstance().isSubscribed()) {
            DTLog.i("AppOpenManager", "ad or sub user",false);
            return "adOrSubUser";
        }

        if (!KeyValueStore.getBoolean("on_vpn_connected_first")) {
            DTLog.d("AppOpenManager", "canShowLoadOpenAd not show first vpn");
            return "NotConnectSuccess";
        }

        OpenAppAdConfig openAppAdConfig = getOpenAppAdConfig();
        if (openAppAdConfig == null) {
            DTLog.i("AppOpenManager", "notFetchConfig");
            return "notFetchConfig";
        }

        if (openAppAdConfig.enable == 0) {
            DTLog.i("AppOpenManager", "openAppAdConfigUnenable");
            return "openAppAdConfigUnenable";
        }

        // ControlRatio.value is compared against the config's ratio; a device whose value is above
        // the config ratio is left out, so a config ratio of 100 admits values up to 100.
        int ratio = ControlRatio.value;
        if (ratio > openAppAdConfig.ratio) {
            DTLog.i("AppOpenManager", "notInRatio" + ratio + " " + openAppAdConfig.ratio);
            return "notInRatio";
        }

        //是否是新用户
        if (openAppAdConfig.newUserDaysLimit != 0) {
            long firstTime = UserPrefs.getFirstLaunchTime();
            long currentTime = System.currentTimeMillis();
            long timeInterval = currentTime - firstTime;
            // The day count is widened to long before multiplying; 3 days gives 259,200,000 ms.
            // Users first launched less than that long ago are blocked.
            if (timeInterval < ((long) openAppAdConfig.newUserDaysLimit * 24 * 60 * 60 * 1000)) {
                DTLog.i("AppOpenManager", "newUserNoShow");
                return "newUserNoShow";
            }

        }

        //是否超过展示
        long lastShowTime = AdShowCounter.getLastOpenAppAdTime();
        // Daily limits apply only when the last app-open show was today; otherwise the count is
        // reset to 0 here, so this read also writes.
        if (TimeUtils.isSameDay(lastShowTime, System.currentTimeMillis())) {
            //已展示次数
            int openAppAdShowedCount = AdShowCounter.getOpenAppAdShowCount();
            if (openAppAdShowedCount >= openAppAdConfig.showTimesLimit) {
                //超过了次数
                DTLog.i("AppOpenManager", "showTimesExceed " + openAppAdShowedCount);
                return "showTimesExceed";
            }
            //当次开启太频繁
            if (System.currentTimeMillis() - lastShowTime < openAppAdConfig.showDurationLimit * 60 * 1000) {
                DTLog.i("AppOpenManager", "showDurationLess " + (System.currentTimeMillis() - lastShowTime) / 1000);
                return "showDurationLess";
            }
        } else {
            //不是同一天，展示次数归零
            AdShowCounter.setOpenAppAdShowCount(0);
        }
        return "";
    }


    /**
     * 获取对应的广告位配置
     */
    public OpenAppAdConfig getOpenAppAdConfig() {
        try {
            // The ad-position config takes priority; the general config's openAppAd is used only
            // when that field is null.
            OpenAppAdConfig adConfig = AdConfig.getInstance().getAdPositionConfig().openAppAdConfig;
            if (adConfig == null) {
                adConfig = ConfigManager.getInstance().getConfig().openAppAd;
            }
            return adConfig;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取本地的radio
     */
    public final int getLocalAdmobRadio() {
        // Reads the stored roll and the time it was made; 0 for the time means no roll has been
        // stored yet.
        long admobAdRadioTime = KeyValueStore.getLong("admobAdRadioTime", 0);
        int admobAdRadioValue = KeyValueStore.getInt("admobAdRadioValue", 0);
        if (admobAdRadioTime == 0 || !TimeUtils.isSameDay(admobAdRadioTime, System.currentTimeMillis())) {
            //每天更新一次
            admobAdRadioValue = (int) (Math.random() * (100) + 0.5);
            // The roll and its time are saved together, so the same value is returned for the rest
            // of that day and a new one is rolled on the first call of a later day.
            KeyValueStore.putLong("admobAdRadioTime", System.currentTimeMillis());
            KeyValueStore.putInt("admobAdRadioValue", admobAdRadioValue);
        }
        return admobAdRadioValue;
    }

    /**
     * 加载超级广告
     */

    public void loadAppOpenAd() {
        DTLog.i("DtAdManager", "loadAppOpenAd",false);
        // Same gating and lazy creation as showAppOpenAd, but it only fetches; it is safe to
        // repeat after initAdmob because each call re-checks the block reason.
        if (TextUtils.isEmpty(getAppOpenBlockReason()) || DTLog.isLocalDebug()) {
            if (appOpenAdManager == null) {
                appOpenAdManager = new AdmobAppOpenAdManager(AppContext.getContext());
            }
            appOpenAdManager.fetchAd();
        }
    }

    /**
     * Checks in order: subscription, ad-removal flag, first connect done, position enabled,
     * blacklist, daily cap, interval. It reads counters and may reset the daily count, but it does
     * not record a show.
     */
    public static boolean canShowConnectAd() {
        if (SubscriptionManager.getInstance().isSubscribed()) {
            DTLog.d("DtAdManager", "canShowConnectAd in sub");
            return false;
        }
        if (KeyValueStore.getBoolean("isAdKey")) {
            DTLog.d("DtAdManager", "canShowConnectAd remove ad true");
            return false;
        }
        if (!KeyValueStore.getBoolean("on_vpn_connected_first")) {
            DTLog.d("DtAdManager", "canShowConnectAd not show first vpn");
            return false;
        }
        ConnectNativeAdConfig connectConfig = AdConfig.getInstance().getAdPositionConfig().getConnectNativeAdConfig();
        // getConnectNativeAdConfig's result is read here without a null check.
        if (connectConfig.enable == 0) {
            DTLog.d("DtAdManager", "canShowConnectAd enable == 0");
            return false;
        }
        if (BlacklistUtils.isBlacklistUser()) {
            DTLog.d("DtAdManager", "黑名单用户不显示广告");
            return false;
        }
        // The day boundary comes from the shared last-ad time, not a connect-only time; on a new
        // day the connect count resets to 0 before the interval check.
        if (TimeUtils.isSameDay(AdShowCounter.getLastAdTime(), System.currentTimeMillis())) {
            int connectNativeAdShowedCount = AdShowCounter.getConnectAdShowCount();
            if (connectNativeAdShowedCount >= connectConfig.showTimesLimit) {
                DTLog.d("DtAdManager", "canShowConnectAd 当天显示插屏次数超过限制不显示广告 " + AdShowCounter.getConnectAdShowCount());
                return false;
            } else {
                DTLog.d("DtAdManager", "canShowConnectAd 当天显示插屏次数:" + AdShowCounter.getConnectAdShowCount());
            }
        } else {
            // lastAdTime 跟当前时间不是同一天
            DTLog.i("DtAdManager", "canShowConnectAd 不是同一天可以显示广告，并且显示次数置0");
            AdShowCounter.setConnectAdShowCount(0);
        }
        long lastAdTime = AdShowCounter.getLastAdTime();
        // With adDurationLimit 5 and the last ad 3 minutes ago, 180,000 < 300,000, so it returns
        // false.
        if (System.currentTimeMillis() - lastAdTime < connectConfig.adDurationLimit * 60 * 1000) {
            DTLog.d("DtAdManager", "canShowConnectAd 两次插屏时间间隔太短不显示广告 " + (System.currentTimeMillis() - lastAdTime) / 1000);
            return false;
        }
        return true;
    }

    //断开后广告位插屏的限制

    public static boolean canShowDisconnectAd() {
        if (SubscriptionManager.getInstance().isSubscribed()) {
            DTLog.d("DtAdManager", "canShowDisConnectAd in Sub");
            return false;
        }
        if (KeyValueStore.getBoolean("isAdKey")) {
            DTLog.d("DtAdManager", "canShowDisConnectAd remove ad true");
            return false;
        }
        // Unlike the connect check, this one needs the first-disconnect flag, not the
        // first-connect flag.
        if (!KeyValueStore.getBoolean("on_vpn_dis_connected_first")) {
            DTLog.d("DtAdManager", "canShowDisConnectAd not show first dis vpn");
            return false;
        }
        AfterDisconnectNativeAdConfig disConnectConfig = AdConfig.getInstance().getAdPositionConfig().getAfterDisconnectNativeAdConfig();
        if (disConnectConfig.enable == 0) {
            DTLog.i("DtAdManager", "canShowDisConnectAd enable == 0");
            return false;
        }
        if (BlacklistUtils.isBlacklistUser()) {
            DTLog.d("DtAdManager", "canShowDisConnectAd 黑名单用户不显示广告");
            return false;
        }
        // Uses the same shared last-ad time as canShowConnectAd for both the day check and the
        // interval, so a recent ad at either position can hold this one back.
        if (TimeUtils.isSameDay(AdShowCounter.getLastAdTime(), System.currentTimeMillis())) {
            int disNativeAdshowedCount = AdShowCounter.getDisconnectAdShowCount();
            if (disNativeAdshowedCount >= disConnectConfig.showTimesLimit) {
                DTLog.d("DtAdManager", "canShowDisConnectAd 当天显示次数超过限制不显示广告：" + AdShowCounter.getDisconnectAdShowCount());
                return false;
            } else {
                // The log prints the connect count, while the comparison above uses the disconnect
                // count.
                DTLog.d("DtAdManager", "canShowDisConnectAd 当天显示插屏次数:" + AdShowCounter.getConnectAdShowCount());
            }
        } else {
            // lastAdTime 跟当前时间不是同一天
            DTLog.i("DtAdManager", "canShowDisConnectAd 不是同一天可以显示广告，并且显示次数置0");
            AdShowCounter.setDisconnectAdShowCount(0);
        }
        long lastTime = AdShowCounter.getLastAdTime();
        // Converts the configured minutes to milliseconds, for example 10 gives 600,000.
        long duration = disConnectConfig.adDurationLimit * 60 * 1000;
        if (System.currentTimeMillis() - lastTime < duration) {
            DTLog.i("DtAdManager", "canShowDisConnectAd  时间间隔太短不显示广告 " + (System.currentTimeMillis() - lastTime) / 1000);
            return false;
        }
        return true;
    }


    /**
     * Needs both first-connect and first-disconnect flags plus a cached interstitial; the cache
     * check comes before the blacklist and counter checks, so a missing ad skips the daily-count
     * reset.
     */
    public static boolean canShowMainEnterAd() {
        if (SubscriptionManager.getInstance().isSubscribed()) {
            DTLog.d("DtAdManager", "canShowMainEnterAd in Sub");
            return false;
        }
        if (KeyValueStore.getBoolean("isAdKey")) {
            DTLog.d("DtAdManager", "canShowMainEnterAd remove ad true");
            return false;
        }
        if (!KeyValueStore.getBoolean("on_vpn_connected_first")) {
            DTLog.d("DtAdManager", "canShowMainEnterAd not show first vpn");
            return false;
        }
        if (!KeyValueStore.getBoolean("on_vpn_dis_connected_first")) {
            DTLog.d("DtAdManager", "canShowMainEnterAd not show first dis vpn");
            return false;
        }
        MainEnterAdConfig startConfig = AdConfig.getInstance().getAdPositionConfig().getMainEnterAdConfig();
        if (startConfig.enable == 0) {
            DTLog.d("DtAdManager", "canShowMainEnterAd enable == 0");
            return false;
        }
        if (!InterstitialManager.getInstance().hasCachedAd()) {
            DTLog.d("DtAdManager", "canShowMainEnterAd 没有广告资源");
            return false;
        }
        if (BlacklistUtils.isBlacklistUser()) {
            DTLog.d("DtAdManager", "canShowMainEnterAd 黑名单用户不显示广告");
            return false;
        }
        if (TimeUtils.isSameDay(AdShowCounter.getLastAdTime(), System.currentTimeMillis())) {
            int mainEnterAdShowedCount = AdShowCounter.getMainEnterAdShowCount();
            if (mainEnterAdShowedCount >= startConfig.showTimesLimit) {
                DTLog.d("DtAdManager", "canShowMainEnterAd 当天显示插屏次数超过限制不显示广告 " + AdShowCounter.getMainEnterAdShowCount());
                return false;
            } else {
                DTLog.d("DtAdManager", "canShowMainEnterAd 当天显示插屏次数:" + AdShowCounter.getMainEnterAdShowCount());
            }
        } else {
            // lastAdTime 跟当前时间不是同一天
            DTLog.i("DtAdManager", "canShowMainEnterAd 不是同一天可以显示广告，并且显示次数置0");
            AdShowCounter.setMainEnterAdShowCount(0);
        }
        long disLastAdTime = AdShowCounter.getLastAdTime();
        long connectLastAdTime = AdShowCounter.getLastConnectAdTime();
        // The interval counts from whichever came later, the shared last-ad time or the last
        // connect-ad time, so a show at either one restarts the wait.
        long lastAdTime = Math.max(disLastAdTime, connectLastAdTime);
        if (System.currentTimeMillis() - lastAdTime < startConfig.adDurationLimit * 60 * 1000) {
            DTLog.d("DtAdManager", "canShowMainEnterAd 两次插屏时间间隔太短不显示广告 " + (System.currentTimeMillis() - lastAdTime) / 1000);
            return false;
        }
        return true;
    }

    public void showInterstitialAd(Activity context, final int adPosition) {
        // A null or finishing Activity stops the call before ad types are set or any load starts.
        if (context == null || context.isFinishing()) return;

        int[] interstitialAdTypes = AdConfig.getInstance().getInterstitialAdTypes();
        // Ad types are filtered through the blacklist before being handed to the manager, and
        // loading starts right after.
        InterstitialManager.getInstance().setAdTypes(BlacklistUtils.filterAdTypes(interstitialAdTypes));
        InterstitialManager.getInstance().loadAd(context, adPosition);

        // Replaces any listener set by an earlier call; each callback only logs, and onAdClosed
        // logs the adPosition captured from this call.
        InterstitialManager.getInstance().setListener(new InterstitialListener() {
            @Override
            public void onAdShowing(AdConfig2 adProvider) {
                DTLog.i("DtAdManager", "bill test  loadInterstitial onAdShowing adProviderType = " + adProvider.adProviderType);
            }

            @Override
            public void onAdAllFailed() {
                DTLog.i("DtAdManager", "bill test loadInterstitial onAdAllFailed interstitial is not shown, showing next end ad");
            }

            @Override
            public void onAdCached(AdConfig2 adProvider) {
                DTLog.i("DtAdManager", "bill test loadInterstitial onAdCached adProviderType = " + adProvider.adProviderType);
            }

            @Override
            public void onAdStartLoading(AdConfig2 adProvider) {
                DTLog.i("DtAdManager", "bill test loadInterstitial onAdStartLoading adProviderType = " + adProvider.adProviderType);
            }

            @Override
            public void onAdClosed(AdConfig2 adProvider) {
                DTLog.i("DtAdManager", "bill test loadInterstitial onAdClosed adProviderType = " + adProvider.adProviderType + "  adPosition = " + adPosition);

            }

            @Override
            public void onAdComplete(AdConfig2 adProvider) {
                DTLog.i("DtAdManager", "bill test loadInterstitial onAdComplete adProviderType = " + adProvider.adProviderType);
            }
        });
        // showAd runs right after loadAd in the same call, so any ad shown here may have been
        // cached before this call.
        InterstitialManager.getInstance().showAd(adPosition);

    }

    public boolean isLoading = false;
    /**
     * Both flags are only read here, for the log line in onEventMainThread.
     */
    public boolean hasCachedVideoShowed = false;
    public boolean hasCachedVideoTip = false;

    /**
     * Holds whatever list resetOfferWallWeightList was last given; that method clears it on every
     * call.
     */
    public ArrayList<DTOfferWallInfoType> offerWallWeights = new ArrayList<>();

    /**
     * Allowed ids rebuilt by resetVideoList; an empty list is what lets loadVideoIdsFromConfig
     * reload it.
     */
    public ArrayList<Integer> videoIds = new ArrayList<>();
    public ArrayList<Integer> videoIdsSecondary = new ArrayList<>();
    public ArrayList<Integer> videoIdsCopy = new ArrayList<>();
    /**
     * Maps each id that was followed by another id inside a plus-joined token to itself; see
     * addPlusSeparatedVideoIds.
     */
    public HashMap<Integer, Integer> plusVideoIds = new HashMap<>();

    public int retryCount = 0;

    /**
     * Two-entry weight lists (types 1 and 99) built by resetTapjoyWeight and
     * resetDingCreditShowTJWeight.
     */
    public ArrayList<DTOfferWallInfoType> tapjoyWeights = new ArrayList<>();
    public ArrayList<DTOfferWallInfoType> adMobWeights = new ArrayList<>();

    public static AdManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * 加载视频的配置表
     */
    public final void loadVideoIdsFromConfig() {
        // Runs only when no ids are loaded, so repeated logins do not rebuild a list that is
        // already there.
        if (this.videoIds.size() == 0) {
            // Fallback list used when the chosen config list is null or empty; through
            // resetVideoList it gives [3, 31, 6, 4, 98, 99], with 9 filtered out.
            String defaultServerVideoList = String.format("%d,%d,%d,%d,%d,%d,%d", 9, 3, 31, 6, 4, 98, 99);
            String serverVideoList;
            // AdConfig's flag picks between the main and alternate server lists.
            if (!AdConfig.getInstance().isUseAlternateVideoList()) {
                serverVideoList = AdConfig.getInstance().videoList;
            } else {
                serverVideoList = AdConfig.getInstance().alternateVideoList;
            }
            if (serverVideoList == null || serverVideoList.isEmpty()) {
                serverVideoList = defaultServerVideoList;
            }
            if (serverVideoList != null) {
                resetVideoList(serverVideoList);
            }
        }
    }

    /**
     * Holder idiom: the JVM initializes this class, and so creates the instance, only when
     * getInstance first touches it, and class initialization runs once.
     */
    public static final class SingletonHolder {
        public static final AdManager instance = new AdManager();

        public static AdManager getInstance() {
            return SingletonHolder.instance;
        }
    }

}
