/*
 * Loads and shows a Google Mobile Ads interstitial and translates the SDK callbacks into
 * EnumAdStatus values. init initializes MobileAds and caches the activity and placement id.
 * startLoad skips duplicate requests based on the current status, re-runs init if the configured
 * placement id has changed, and then calls InterstitialAd.load. startPlay attaches a
 * FullScreenContentCallback and shows the loaded ad. The interstitialAd field is set by a
 * successful load and cleared once the ad has been shown.
 */
package app.ad.admob;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ad.base.BaseInterstitialAdService;
import app.util.Checks;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AdmobInterstitialService extends BaseInterstitialAdService {

    public InterstitialAd interstitialAd;
    public String placementId;
    public Activity activity;

    @Override
    public String getName() {
        return "AdmobInterstitialServiceImpl";
    }

    @Override
    public void init() {
        // With an empty placement id nothing is cached, so startLoad and startPlay later report
        // their NOT_INIT statuses.
        if (TextUtils.isEmpty(getAdConfig().placementId)) {
            return;
        }
        activity = Checks.checkNotNull(getAdConfig().activity, "admob interstitial activity cannot be null");
        placementId = getAdConfig().placementId;
        // The completion listener only logs, so later loads do not wait for initialization to
        // finish.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.i(getName(), "Admob is inited " + placementId);
            }
        });

    }

    @Override
    public void startLoad() {
        // This guard relies on placementId and activity staying null until init has run with a
        // non-empty placement id.
        if (TextUtils.isEmpty(placementId) || activity == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
            return;
        }
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START) {
            Log.i(getName(), "admob is Loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        } else if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(getName(), "admob is Loaded");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        } else {

            // If the config's placement id differs from the cached one, init runs again to cache
            // the new id and reinitialize MobileAds. For example, with "a" cached and "b"
            // configured, the update is logged and the request uses "b".
            if (!placementId.equals(getAdConfig().placementId)) {
                Log.i(getName(), "update PlacementId = " + getAdConfig().placementId);
                init();
            }
            Log.i(getName(), "Admob start load");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);

            AdRequest adRequest = new AdRequest.Builder().build();

            // Uses the inherited context rather than the cached activity, and reads the placement
            // id straight from the config.
            InterstitialAd.load(context, getAdConfig().placementId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd loadedAd) {
                            Log.i(getName(), "onAdLoaded ");
                            interstitialAd = loadedAd;
                            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Logs the cached placementId, which matches the config's id after the
                            // re-init above.
                            Log.i(getName(), loadAdError.getMessage() + " " + placementId);
                            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                        }
                    });

        }

    }

    @Override
    public void startPlay() {
        if (TextUtils.isEmpty(placementId) || activity == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
            return;
        }
        if (interstitialAd == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        } else if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            // The callback is attached before show, so that full-screen events from this display
            // reach the status model.
            registerFullScreenCallback();
            // Clears any app-wide mute before each show.
            MobileAds.setAppMuted(false);
            interstitialAd.show(activity);
            // PLAY_START is set right after show is called. The callback then reports
            // PLAY_IS_PLAYING, then PLAY_COMPLETE and PLAY_CLOSED as the SDK reports each event.
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);

        } else {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }
    }

    public final void registerFullScreenCallback() {
        // A new callback is attached for each show, bound to the ad currently in interstitialAd.
        interstitialAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d(getName(), "The ad was dismissed.");
                        // Dismissal is the only completion signal here, so COMPLETE and then
                        // CLOSED are reported back to back.
                        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        Log.d(getName(), "The ad failed to show.");
                        // A show failure is reported as AD_STATUS_LOAD_FAIL and leaves
                        // interstitialAd set, because only a successful show clears it.
                        setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Called when fullscreen content is shown.
                        // The reference is dropped so the same ad is not shown a second time.
                        interstitialAd = null;
                        Log.d(getName(), "The ad was shown.");
                        setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        // Impressions are only logged and do not change the status.
                        Log.d(getName(), "The ad was impression.");
                    }
                });
    }
}
