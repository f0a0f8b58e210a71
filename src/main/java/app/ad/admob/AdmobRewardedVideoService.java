/*
 * Serves rewarded video ads through the Google Mobile Ads SDK within the BaseAdService lifecycle
 * of init, startLoad and startPlay, and reports each step as an EnumAdStatus through notifyStatus.
 * init takes the activity and ad unit id from the config and starts the SDK. startLoad requests an
 * ad and keeps it in rewardedAd. startPlay attaches full-screen callbacks, shows the ad and passes
 * earned rewards to the config. The held ad is dropped once it is shown or fails to load, so each
 * play needs a fresh load, and load and play report NOT_INIT states while the unit id or activity
 * is missing.
 */
package app.ad.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import adhelper.AdmobSdkWrapper;
import adhelper.util.NullCheckUtil;

import adcore.service.BaseAdService;

import java.util.HashMap;
import java.util.Map;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AdmobRewardedVideoService extends BaseAdService {

    /**
     * Created in init and given this service; an exception from its init is only logged and does
     * not stop SDK start-up.
     */
    public AdmobSdkWrapper loader;

    public Activity activity;
    /**
     * Ad unit id in use; startLoad compares it with the config's placementId to notice a changed
     * id.
     */
    public String adUnitId;

    /**
     * Loaded ad waiting to be shown; set on a successful load, cleared on load failure and as soon
     * as the ad is shown, and required non-null by startPlay and registerFullScreenCallback.
     */
    public RewardedAd rewardedAd;

    @Override
    public String getName() {
        return "AdmobVideoServiceImpl";
    }

    @Override
    public void init() {
        // Any Exception from these steps, including the null checks, is caught and printed, so
        // none leaves init.
        try {
            activity = NullCheckUtil.checkNotNull(getConfig().activity, "admob  rewarded activity cannot be null");
            // With no placement id the method stops after storing the activity and leaves adUnitId
            // as it was; an empty adUnitId later makes startLoad and startPlay report NOT_INIT.
            if (TextUtils.isEmpty(getConfig().placementId)) {
                return;
            }

            adUnitId = NullCheckUtil.checkNotNull(getConfig().placementId, "admob  rewarded adUnitId cannot be null");

            String appId = getConfig().appId;
            Log.i(getName(), "admob " + adUnitId + " " + appId);

            loader = new AdmobSdkWrapper(getName());
            try {
                loader.init(activity, this);
            } catch (Exception e) {
                Log.e(getName(), "e = " + e.getMessage());
            }
            // The completion listener only logs; loading does not wait for it.
            MobileAds.initialize(activity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.i(getName(), "Admob is inited");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void startLoad() {
        if (TextUtils.isEmpty(adUnitId) || activity == null) {
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
            return;
        }

        // A load already in flight, or an ad already ready, is reported again instead of starting
        // a second request.
        if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_START) {

            Log.i(getName(), "admob rewarded is loading");
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
            return;

        } else if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {

            Log.i(getName(), "admob rewarded is Loaded");
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            return;

        }

        // A changed placement id re-runs init so that adUnitId follows the config; e.g. adUnitId
        // "a" with config id "b" re-inits to "b", and the request below then asks for "b".
        if (!adUnitId.equals(getConfig().placementId)) {
            Log.i(getName(), "update PlacementId = " + getConfig().placementId);
            init();

        }
        Log.i(getName(), "Admob rewarded start load");
        notifyStatus(EnumAdStatus.AD_STATUS_LOAD_START);

        // Load a rewarded ad
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, getConfig().placementId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                Log.i(getName(), "onAdLoaded");
                // Keeping the ad here is what lets startPlay show it.
                rewardedAd = ad;
                notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.i(getName(), " adError code=" + adError.getCode() + " msg=" + adError.getMessage() + " " + adUnitId);
                // Clearing it makes a following startPlay report PLAY_NOT_INIT until a new load
                // succeeds.
                rewardedAd = null;
                notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
            }
        });
    }

    @Override
    public void startPlay() {
        if (TextUtils.isEmpty(adUnitId) || activity == null) {
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }

        if (rewardedAd == null) {
            Log.i(getName(), "Admob rewarded mRewardedAd == null");
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }

        // Playing needs both a held ad and the LOAD_READY status; an ad held while the status is
        // anything else yields PLAY_IS_NOT_READY.
        if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(getName(), "Admob rewarded start show");
            // Callbacks are attached before show so that the shown, dismissed and failure events
            // of this display reach notifyStatus.
            registerFullScreenCallback();
            MobileAds.setAppMuted(false);   // set no mute
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    onRewardEarned();
                }
            });
            // Reported once show has been called, without waiting for the full-screen callbacks.
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        } else {
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }
    }

    /**
     * Passes a map holding need_reward = true to the config's notifyReward; it is called from the
     * earned-reward listener given to show.
     */
    public final void onRewardEarned() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("need_reward", true);
        getConfig().notifyReward(map);
    }

    /**
     * Needs rewardedAd to be non-null, which startPlay checks first; maps the SDK's full-screen
     * events onto EnumAdStatus values.
     */
    public final void registerFullScreenCallback() {
        // Set the full screen content callback.
        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        super.onAdDismissedFullScreenContent();
                        Log.d("AdmobVideoServiceImpl", "The ad was dismissed.");
                        // Dismissal reports PLAY_COMPLETE and then PLAY_CLOSED, whether or not a
                        // reward was earned.
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(
                            com.google.android.gms.ads.AdError adError) {
                        // Called when fullscreen content failed to show.
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d("AdmobVideoServiceImpl", "The ad failed to show.");
                        // A failed show is reported with the load-failure status, not with a play
                        // status.
                        notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        super.onAdShowedFullScreenContent();
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        rewardedAd = null;
                        Log.d("AdmobVideoServiceImpl", "The ad was shown.");
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        Log.d("AdmobVideoServiceImpl", "The ad was impression.");
                    }
                });
    }

}
