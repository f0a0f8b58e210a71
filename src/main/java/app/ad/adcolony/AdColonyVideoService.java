/*
 * Drives a video ad through BaseAdService statuses using one shared listener. init copies the
 * config fields, builds the shared options, calls b_2.i, marks the service initialized and
 * registers a callback through b_2.q that reports AD_STATUS_PLAY_COMPLETE. startLoad uses the
 * current status to decide whether to issue a request. The listener stores the delivered
 * interstitial, which startPlay shows only while the status is LOAD_READY.
 */
package app.ad.adcolony;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ad.base.AdStatusData;
import app.ad.base.BaseAdService;
import app.util.Checks;

import c.a.a.b_2;
import c.a.a.c_2;
import c.a.a.g_2;
import c.a.a.k;
import c.a.a.l;
import c.a.a.m;
import c.a.a.n;

import com.adcolony.sdk.AdColonyInterstitial;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AdColonyVideoService extends BaseAdService {

    public Activity activity;
    public String appOptionsId;
    public String appId;
    public String placementId;

    /**
     * Built once in init and reused by every request, including re-requests from the listener's e
     * callback.
     */
    public c_2 adOptions;
    public AdColonyInterstitial interstitial;
    public boolean initialized = false;

    /**
     * One listener instance serves all loads. Unlike the interstitial service, its h callback
     * reports only AD_STATUS_PLAY_IS_PLAYING, and completion comes from the callback registered in
     * init.
     */
    public k listener = new k() {
        @Override
        public void c(AdColonyInterstitial ad) {
            Log.i(getName(), "onClicked");
            setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
        }

        @Override
        public void d(AdColonyInterstitial ad) {
            Log.i(getName(), "onClosed");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
        }

        @Override
        public void e(AdColonyInterstitial adColonyInterstitial) {
            // Re-requests with this same listener and the shared adOptions, both taken from fields
            // set in init.
            b_2.p(placementId, this, adOptions);
            Log.i(getName(), "onExpiring");
        }

        @Override
        public void g(AdColonyInterstitial adColonyInterstitial) {
            Log.i(getName(), "onLeftApplication");
        }

        @Override
        public void h(AdColonyInterstitial adColonyInterstitial) {
            Log.i(getName(), "onOpened");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
        }

        @Override
        public void i(AdColonyInterstitial ad) {
            interstitial = ad;
            Log.i(getName(), "onRequestFilled");
            // Attaches AdStatusData.LOAD_READY_DATA to the ready status, which the other status
            // reports here do not carry.
            setAdStatusWithData(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY, AdStatusData.LOAD_READY_DATA);
        }

        @Override
        public void j(n adColonyZone) {
            Log.i(getName(), "onRequestNotFilled");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
        }
    };

    @Override
    public String getName() {
        return "AdColonyVideo";
    }

    @Override
    public void init() {
        // An empty appId leaves initialized false and placementId null, so startLoad reports
        // AD_STATUS_LOAD_NOT_INIT.
        if (TextUtils.isEmpty(getAdConfig().appId)) {
            return;
        }
        activity = Checks.checkNotNull(getAdConfig().activity);
        appId = Checks.checkNotNull(getAdConfig().appId);
        appOptionsId = Checks.checkNotNull(getAdConfig().appOptionsId);
        placementId = Checks.checkNotNull(getAdConfig().placementId);

        Log.i(getName(), "init " + this.appId + " " + this.placementId);
        g_2 appOptions = new g_2()
                .p(appOptionsId);
        adOptions = new c_2().a(false).b(false);

        b_2.i(activity, appOptions, appId, placementId);
        // initialized becomes true as soon as b_2.i returns, before the callback is registered.
        initialized = true;

        b_2.q(new m() {
            @Override
            public void a(l adColonyReward) {
                Log.i(getName(), "onReward reward" + adColonyReward.a());
                // Completion is reported with the reward, not when the ad opens.
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
            }
        });
    }

    @Override
    public void startLoad() {
        if (!initialized) {
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
            return;
        }
        // When the status is LOAD_START, no request is made and IS_LOADING is reported. When it is
        // LOAD_READY, readiness is reported again. Any other status, such as LOAD_FAIL or a play
        // status, starts a new request.
        if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_START) {
            Log.i(getName(), "startLoad is loading");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_IS_LOADING);
        } else if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(getName(), "startLoad load is ready");
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
        } else {
            Log.i(getName(), "startLoad start load");

            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
            b_2.p(placementId, listener, adOptions);

        }
    }

    @Override
    public void startPlay() {
        Log.i(getName(), "startPlay");
        if (interstitial == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        } else if (getAdStatus() == EnumAdStatus.AD_STATUS_LOAD_LOAD_READY) {
            Log.i(getName(), "startPlay has loaded,start play");
            interstitial.J();
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        } else {
            Log.i(getName(), "startPlay has not loaded, not play");
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        }

    }
}
