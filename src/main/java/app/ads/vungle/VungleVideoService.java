/*
 * Wraps the Vungle SDK as a video ad provider and ties completion to whether the video was watched
 * to its end. initSdk saves the activity and starts Vungle with a callback that loads the first ad
 * on success. It then starts SdkSupport without waiting for that callback. loadAd and playAd check
 * the status from getStatus(), and loadCallback and playCallback turn SDK events into EnumAdStatus
 * notifications, most of them posted to the UI thread. The activity field is set only in initSdk,
 * so playAd and the play events depend on initSdk having run.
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
import adlib.base.core.service.common.BaseAdService;

import app.ads.sdk.impl.support.SdkSupport;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class VungleVideoService extends BaseAdService {

    /**
     * Captured in initSdk; playAd and playCallback post their work to this activity's UI thread.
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
                Log.i("VungleVideoServiceImpl","init onSuccess" );
                // The first load starts from the init success callback.
                loadAd();
            }

            @Override
            public void onError(VungleException throwable) {
                Log.i("VungleVideoServiceImpl","init onError: "+throwable.getMessage() );
                notifyStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
            }

            @Override
            public void onAutoCacheAdAvailable(String placementReferenceId) {
                Log.i("VungleVideoServiceImpl","init onAutoCacheAdAvailable: " );
            }
        });
        // Runs as soon as Vungle.init returns, whether or not init later succeeds.
        SdkSupport.getInstance().start();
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
        // A pending load or a ready ad short-circuits the request: the caller gets LOAD_IS_LOADING
        // or the ready status again, and the SDK is not asked a second time.
        if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_START) {
            Log.i("VungleVideoServiceImpl"," rewarded is loading" );
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
            return;
        }else if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY){
            Log.i("VungleVideoServiceImpl"," rewarded is Loaded" );
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            return;
        }

        Log.i("VungleVideoServiceImpl"," rewarded start load" );

        if (Vungle.isInitialized()) {
            // LOAD_START is reported before Vungle.loadAd is called, and it is the value the guard
            // above compares against.
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            Vungle.loadAd(getConfig().placementId, loadCallback);
        } else {
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        }
    }

    @Override
    public void playAd() {
        Log.i("VungleVideoServiceImpl","startPlay" );
        // An exception raised while checking the status or posting to the UI thread, such as a
        // null activity before initSdk, becomes PLAY_IS_NOT_READY; exceptions thrown later inside
        // the posted Runnable fall outside this try.
        try {
            if (getStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
                Log.i("VungleVideoServiceImpl","startPlay has loaded,start play" );
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The SDK's own readiness is checked again at play time; PLAY_START is
                        // sent and the ad shown only if the SDK agrees.
                        if (Vungle.canPlayAd(getConfig().placementId)) {
                            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_START);
                            Vungle.playAd(getConfig().placementId, null, playCallback);
                        }else {
                            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
                        }
                    }
                });
            } else {
                Log.i("VungleVideoServiceImpl","startPlay has not loaded, not play" );
                notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
            }
        }catch (Exception e){
            e.printStackTrace();
            notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }

    }

    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            Log.i("VungleVideoServiceImpl","onAdLoad: "+id );
            // The ready status is sent together with the default payload.
            notifyStatusWithData(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY, AdPayload.DEFAULT);
        }

        @Override
        public void onError(String id, VungleException throwable) {
            Log.i("VungleVideoServiceImpl","onError: "+id);
            // A load failure reports LOAD_FAIL and does not retry; a new attempt waits for the
            // next loadAd call.
            notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
        }
    };

    private final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String id) {
            Log.i("VungleVideoServiceImpl","onAdStart: "+id );
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only PLAYING is sent at start; completion is decided when the ad ends.
                    notifyStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                }
            });
        }

        @Override
        public void onAdEnd(String id,boolean completed, boolean isCTAClicked) {

            Log.i("VungleVideoServiceImpl","onAdEnd: "+id );
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only a video watched to its end counts as complete.
                    if (completed) {
                        notifyStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
                    }
                    // CLOSED follows every end, so a skipped video yields CLOSED alone and a fully
                    // watched one yields COMPLETE and then CLOSED.
                    notifyStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
                }
            });
            // Each ended ad starts the load of the next one, whatever the completed flag says.
            loadAd();
        }

        @Override
        public void onAdRewarded(String id) {
            Log.i("VungleVideoServiceImpl","onAdRewarded " + id);
        }

        @Override
        public void onAdClick(String id) {
            Log.i("VungleVideoServiceImpl","onAdClick: "+id );
            // Clicks are forwarded on the calling thread rather than posted to the UI thread.
            notifyStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        @Override
        public void onAdLeftApplication(String id) {
            Log.i("VungleVideoServiceImpl","onAdLeftApplication: "+id );
        }

        @Override
        public void onError(String id, VungleException throwable) {
            Log.i("VungleVideoServiceImpl","onError: "+id+"throwable = " + throwable.getMessage());
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A playback error is reported as LOAD_FAIL on the UI thread, and no reload is
                    // started here.
                    notifyStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
                }
            });
        }


        @Override
        public void onAdViewed(String id) {
            Log.i("VungleVideoServiceImpl","onAdViewed: "+id );

        }

        @Override
        public void onAdEnd(String id) {

        }

        @Override
        public void creativeId(String creativeId) {

        }
    };

}
