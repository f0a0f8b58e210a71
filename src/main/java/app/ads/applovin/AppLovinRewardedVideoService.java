/*
 * Shows AppLovin rewarded (incentivized) videos within the BaseAdService lifecycle and turns SDK
 * callbacks into EnumAdStatus reports. When the config has a placement id, init starts the SDK,
 * creates incentivizedAd for that zone and tags it with the configured user id. startLoad preloads
 * a video into that object, and startPlay shows it with reward, playback, display and click
 * listeners. Play readiness comes from the SDK's isAdReadyToDisplay rather than from the reported
 * status, and this class keeps no ad object of its own.
 */
package app.ads.applovin;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import adhelper.util.NullCheckUtil;

import adcore.service.AdStatusData;
import adcore.service.BaseAdService;

import java.util.Map;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AppLovinRewardedVideoService extends BaseAdService {

    /**
     * Config user id turned into a string by NullCheckUtil.asString and set as the ad's user
     * identifier.
     */
    public String userId;
    /**
     * Created only when init finds a placement id; null makes startLoad and startPlay report their
     * NOT_INIT states.
     */
    public AppLovinIncentivizedInterstitial incentivizedAd;

    @Override
    public String getName() {
        return "AppLovin";
    }

    @Override
    public void init() {
        Log.i("AppLovinVideo", "init");
        userId = NullCheckUtil.asString(getConfig().userId);
        // Started before the zone check, so the SDK runs even when no rewarded zone is configured.
        AppLovinSdk.initializeSdk(getConfig().activity);

        String zoneId = getConfig().placementId;

        // With no zone id, incentivizedAd keeps its earlier value, which is null if init has never
        // created it.
        if (TextUtils.isEmpty(zoneId)) {
            return;
        }

        Context applicationContext = getConfig().activity.getApplicationContext();
        if (!TextUtils.isEmpty(zoneId)) {
            incentivizedAd = AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance( applicationContext ));
            Log.i("AppLovinVideo", "init:" + zoneId);
        } else {
            incentivizedAd = AppLovinIncentivizedInterstitial.create(applicationContext);
        }
        // The user id is attached before any preload or show.
        incentivizedAd.setUserIdentifier(userId);

        AppLovinSdk sdk = AppLovinSdk.getInstance(getConfig().activity);
        Log.i("AppLovinVideo", sdk.getSdkKey());
    }

    @Override
    public void startLoad() {
        Log.i("AppLovinVideo", "startLoad");

        if (incentivizedAd == null) {
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        } else {
            // A ready status is reported again instead of preloading a second time.
            if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
                Log.i("AppLovinVideo", "startLoad has already loaded");
                notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
                return;
            }

            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            // The preloaded video stays inside incentivizedAd; startPlay checks it through
            // isAdReadyToDisplay.
            incentivizedAd.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd ad) {
                    Log.i("AppLovinVideo", "cacheVideo rewarded video loaded.");

                    // Here LOAD_READY carries AdStatusData.LOAD_READY_DATA, while the other
                    // reports use plain notifyStatus.
                    notifyStatusWithData(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY, AdStatusData.LOAD_READY_DATA);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    Log.i("AppLovinVideo", "Rewarded video failed to load with error code " + errorCode);

                    notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                }
            });
        }
    }

    @Override
    public void startPlay() {
        Log.i("AppLovinVideo", "startPlay");
        if (incentivizedAd == null) {
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        } else {
            // Readiness is asked of the SDK, so a ready video plays even if the reported status
            // has changed since.
            if (incentivizedAd.isAdReadyToDisplay()) {
                Log.i("AppLovinVideo", "startPlay ad is ready");

                // Every reward callback only logs; none reports a status or passes a reward to the
                // config.
                AppLovinAdRewardListener appLovinAdRewardListener = new AppLovinAdRewardListener() {
                    @Override
                    public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                        Log.i("AppLovinVideo", "userDeclinedToViewAd");
                    }

                    @Override
                    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                        Log.i("AppLovinVideo", "userOverQuota");
                    }

                    @Override
                    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                        Log.i("AppLovinVideo", "userRewardRejected");
                    }

                    @Override
                    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                        Log.i("AppLovinVideo", "userRewardVerified");
                    }

                    @Override
                    public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
                        Log.i("AppLovinVideo", "validationRequestFailed");
                    }
                };

                AppLovinAdVideoPlaybackListener appLovinAdVideoPlaybackListener= new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                        Log.i("AppLovinVideo", "Video Started");
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                    }

                    @Override
                    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                        Log.i("AppLovinVideo", "Video Ended");
                        // Only a video watched to its end counts as complete.
                        if (fullyWatched) {
                            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                        }
                    }
                };

                AppLovinAdDisplayListener appLovinAdDisplayListener = new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd appLovinAd) {
                        Log.i("AppLovinVideo", "Ad Displayed");
                    }

                    @Override
                    public void adHidden(AppLovinAd appLovinAd) {
                        Log.i("AppLovinVideo", "Ad Dismissed");
                        // Closing the ad reports PLAY_CLOSED whether or not the video was fully
                        // watched.
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                    }
                };

                AppLovinAdClickListener appLovinAdClickListener = new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd appLovinAd) {
                        Log.i("AppLovinVideo", "onClicked");
                        notifyStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
                    }
                };

                // All four listeners go into the single show call, so they are in place before the
                // ad appears.
                incentivizedAd.show(getConfig().activity, appLovinAdRewardListener, appLovinAdVideoPlaybackListener, appLovinAdDisplayListener, appLovinAdClickListener);
                // Reported right after show is called, without waiting for the playback or display
                // callbacks.
                notifyStatus(EnumAdStatus.AD_STATUS_PLAY_START);
            } else {
                Log.i("AppLovinVideo", "startPlay ad is not ready");
                notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
            }
        }
    }

}
