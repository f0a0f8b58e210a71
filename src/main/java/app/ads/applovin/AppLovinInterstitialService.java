/*
 * Shows AppLovin interstitial ads within the BaseAdService lifecycle and turns SDK callbacks into
 * EnumAdStatus reports. init starts the SDK, takes the zone id from the config's placementId and
 * creates the interstitial dialog. startLoad fetches an ad for that zone and keeps it in loadedAd.
 * startPlay sets display, click and video listeners on the dialog and renders the kept ad. Load
 * and play both check the dialog first, so they report NOT_INIT states until init has run with a
 * non-empty placement id.
 */
package app.ads.applovin;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import adcore.service.BaseAdService;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AppLovinInterstitialService extends BaseAdService {

    /**
     * Copied from the config's placementId on each init call.
     */
    public String zoneId;
    /**
     * Created only when init finds a zone id; null here is the not-initialised signal for
     * startLoad and startPlay.
     */
    public AppLovinInterstitialAdDialog interstitialDialog;

    /**
     * Ad received by the latest successful load; startPlay passes it to showAndRender.
     */
    public AppLovinAd loadedAd;

    @Override
    public String getName() {
        return "AppLovin";
    }

    @Override
    public void init() {
        Log.i("AppLovinInterstitial", "init");
        // The SDK is started even when no zone id is configured.
        AppLovinSdk.initializeSdk(getConfig().activity);

        zoneId = getConfig().placementId;

        // Without a zone id no dialog is created, so startLoad reports LOAD_NOT_INIT and startPlay
        // PLAY_NOT_INIT.
        if (TextUtils.isEmpty(zoneId)) {
            return;
        }

        interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance( getConfig().activity ), getConfig().activity);


        if (!TextUtils.isEmpty(zoneId)) {
            Log.i("AppLovinInterstitial", "init:" + zoneId);
        }
    }

    @Override
    public void startLoad() {
        Log.i("AppLovinInterstitial", "startLoad");
        if (interstitialDialog == null) {
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        } else {
            // An ad that is already ready is reported again instead of fetching another.
            if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
                Log.i("AppLovinInterstitial", "startLoad has already loaded");
                notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
                return;
            }

            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            // An empty zoneId requests a generic interstitial-size ad; otherwise the ad comes from
            // the given zone.
            if (TextUtils.isEmpty(zoneId)) { //Load a generic ad.
                AppLovinSdk.getInstance(getConfig().activity.getApplication()).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        loadedAd = ad;
                        notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                    }

                });
            } else { //Load a zone ad.

                AppLovinSdk.getInstance(getConfig().activity.getApplication()).getAdService().loadNextAdForZoneId(zoneId, new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // Kept so that startPlay can render this exact ad.
                        loadedAd = ad;
                        notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                        Log.i("AppLovinInterstitial", "Interstitial failed to load with error code " + errorCode);
                    }

                });
            }
        }
    }

    @Override
    public void startPlay() {
        Log.i("AppLovinInterstitial", "startPlay");
        if (interstitialDialog == null) {
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        } else {
            // Playing needs both the LOAD_READY status and a kept ad; if either is missing,
            // control drops to the not-ready report below.
            if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {

                if (loadedAd != null ) {
                    interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            Log.i("AppLovinInterstitial", "Interstitial Displayed");

                            // PLAY_START and PLAY_COMPLETE are sent together when the ad appears,
                            // so completion does not wait for the ad to end.
                            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_START);
                            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            Log.i("AppLovinInterstitial", "Interstitial Hidden");

                            // Hiding the ad is the only event that reports PLAY_CLOSED.
                            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                        }
                    });


                    interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            Log.i("AppLovinInterstitial", "onClicked");

                            notifyStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
                        }
                    });


                    interstitialDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            Log.i("AppLovinInterstitial", "Video Started");

                            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                            // The end of the video is only logged; no status is reported for it.
                            Log.i("AppLovinInterstitial", "Video Ended");
                        }
                    });

                    // Shown once every listener is set, so no event of this show is missed.
                    interstitialDialog.showAndRender(loadedAd);
                    // Returning here skips the not-ready report that follows.
                    return;
                }
            }
            Log.i("AppLovinInterstitial", "startPlay ad is not ready");
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }
    }

}
