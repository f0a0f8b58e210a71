/*
 * Wraps the Vungle SDK as an interstitial ad provider. initSdk stores the configured activity and
 * starts the SDK, and the SDK's success callback triggers the first loadAd. loadAd checks
 * getStatus() so that a load in progress or an ad that is already ready is reported instead of
 * requested again; otherwise it asks Vungle for the configured placement through loadCallback.
 * playAd shows an ad only when the status is ready, making the SDK call on the UI thread, and
 * playCallback turns playback events into status notifications and reloads after each ad ends.
 * initSdk must run before playAd, because the activity field is set only there.
 */
package app.ads.vungle;

import android.app.Activity;
import android.util.Log;

import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import adlib.base.core.service.common.AdPayload;
import adlib.base.core.service.common.BaseInterstitialService;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class VungleInterstitialService extends BaseInterstitialService {

    /**
     * Set only in initSdk and used to post the play call and status updates to the UI thread, so
     * it is null until initSdk has run.
     */
    private Activity activity;

    @Override
    public String getProviderName() {
        return "Vungle";
    }

    @Override
    public void initSdk() {
        activity = getConfig().activity;
        Vungle.init(getConfig().appId, getConfig().activity.getApplication(), new InitCallback() {
            @Override
            public void onSuccess() {
                Log.i("VungleInterstitialServiceImpl","init onSuccess" );
                // Loading starts as soon as the SDK is up, so the first ad is requested without a
                // separate call from outside.
                loadAd();
            }

            @Override
            public void onError(VungleException throwable) {
                Log.i("VungleInterstitialServiceImpl","init onError: "+throwable.getMessage() );
                // A failed init is reported as not-initialized, not as a load failure.
                notifyStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
            }

            @Override
            public void onAutoCacheAdAvailable(String placementReferenceId) {
                Log.i("VungleInterstitialServiceImpl","init onAutoCacheAdAvailable: " );
            }
        });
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
    public void loadAd() {
        // Repeated calls are absorbed: while the status is LOAD_START the caller gets
        // LOAD_IS_LOADING, and when it is LOAD_LOAD_READY the ready status is sent again, so only
        // other statuses reach the SDK.
        if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_START) {
            Log.i("VungleInterstitialServiceImpl"," rewarded is loading" );
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
            return;
        }else if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY){
            Log.i("VungleInterstitialServiceImpl"," rewarded is Loaded" );
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            return;
        }

        Log.i("VungleInterstitialServiceImpl"," rewarded start load" );
        // loadAd may be called before init completes; it then reports NOT_INIT, and the init
        // success callback issues the load later.
        if (Vungle.isInitialized()) {
            Vungle.loadAd(getConfig().placementId, loadCallback);
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_START);
        } else {
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        }
    }

    @Override
    public void playAd() {
        Log.i("VungleInterstitialServiceImpl","startPlay" );
        if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i("VungleInterstitialServiceImpl","startPlay has loaded,start play" );
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Vungle.canPlayAd is checked again on the UI thread because the SDK may
                    // refuse the placement even though the status says ready.
                    if (Vungle.canPlayAd(getConfig().placementId)) {
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_START);
                        Vungle.playAd(getConfig().placementId, null, playCallback);
                    }else {
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
                    }
                }
            });
        } else {
            Log.i("VungleInterstitialServiceImpl","startPlay has not loaded, not play" );
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }
    }

    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Log.i("VungleInterstitialServiceImpl","onAdLoad: "+id );
            // A successful load is reported together with the default payload.
            notifyStatusWithData(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY, AdPayload.DEFAULT);
        }

        @Override
        public void onError(String id, VungleException throwable) {
            Log.i("VungleInterstitialServiceImpl","onError: "+id+"throwable = " + throwable.getMessage());
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
        }
    };

    private final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            Log.i("VungleInterstitialServiceImpl","onAdStart: "+id );
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both playing and complete are sent when the ad starts, so listeners see this
                    // interstitial complete at its start, not at its end.
                    notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                    notifyStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                }
            });
        }

        @Override
        public void onAdEnd(String id,boolean completed, boolean isCTAClicked) {

            Log.i("VungleInterstitialServiceImpl","onAdEnd: "+id );
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                }
            });
            // The next ad is requested right after the close is posted, so a reload follows every
            // ad end, whether or not the ad was completed.
            loadAd();
        }



        @Override
        public void onAdRewarded(String id) {
            Log.i("VungleInterstitialServiceImpl","onAdRewarded " + id);
        }

        @Override
        public void onAdClick(String id) {
            // Unlike the other play events, the click is forwarded on the calling thread.
            notifyStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        @Override
        public void onAdLeftApplication(String id) {
            Log.i("VungleInterstitialServiceImpl","onAdLeftApplication: "+id );
        }

        @Override
        public void onError(String id, VungleException throwable) {
            Log.i("VungleInterstitialServiceImpl","onError: "+id );
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A playback error is reported as a load failure, and no reload is started
                    // from here.
                    notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                }
            });
        }

        @Override
        public void onAdViewed(String id) {

        }

        @Override
        public void onAdEnd(String id){

        }

        @Override
        public void creativeId(String creativeId){

        }

    };
}
