/*
 * Wraps an interstitial ad in the BaseInterstitialAdService status model, reporting every outcome
 * through setAdStatus rather than return values. init stores the activity and takes the
 * initialized flag from b_2.j. startLoad either reports the stored ad as ready or calls b_2.p with
 * a fresh listener from createListener. That listener's i callback fills the interstitial field,
 * which startPlay needs before it can call J.
 */
package app.ad.adcolony;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import app.ad.base.BaseInterstitialAdService;
import app.util.Checks;

import c.a.a.b_2;
import c.a.a.c_2;
import c.a.a.k;
import c.a.a.n;

import com.adcolony.sdk.AdColonyInterstitial;

import me.elrania.baseadlibrary.ad.data.EnumAdStatus;

public class AdColonyInterstitialService extends BaseInterstitialAdService {

    public AdColonyInterstitial interstitial;
    public k listener;
    public Activity activity;
    public boolean initialized = false;

    @Override
    public String getName() {
        return "AdColonyInterstitialServiceImpl";
    }

    @Override
    public void init() {
        Log.i(getName(), "adPlacementId   = " + getAdConfig().placementId);
        activity = Checks.checkNotNull(getAdConfig().activity);
        // With an empty placement id, initialized stays false, so every later startLoad reports
        // AD_STATUS_LOAD_NOT_INIT.
        if (TextUtils.isEmpty(getAdConfig().placementId)) {
            return;
        }
        initialized = b_2.j(activity, getAdConfig().appId, getAdConfig().placementId);
    }

    @Override
    public void startLoad() {
        if (!initialized) {
            setAdStatus(EnumAdStatus.AD_STATUS_LOAD_NOT_INIT);
        } else {
            // A stored interstitial for which x() returns false is reported as ready without a new
            // request; otherwise b_2.p is called.
            if (interstitial != null && !interstitial.x()) {
                Log.i(getName(), "admob is Loaded");
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            } else {
                Log.i(getName(), " start load");
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_START);
                // Each new request replaces the listener field with a new instance through
                // createListener.
                b_2.p(getAdConfig().placementId, createListener(), new c_2());
            }
        }
    }

    @Override
    public void startPlay() {
        // interstitial is set only by the listener's i callback, so null here means no load has
        // delivered an ad yet.
        if (interstitial == null) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_NOT_INIT);
        } else if (interstitial.x()) {
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_NOT_READY);
        } else {
            interstitial.J();
            setAdStatus(EnumAdStatus.AD_STATUS_PLAY_START);
        }
    }

    public final k createListener() {
        listener = new k() {
            @Override
            public void c(AdColonyInterstitial adColonyInterstitial) {
                Log.i(getName(), "onClicked");
                setAdStatus(EnumAdStatus.AD_STATUS_CLICK_AD);
            }

            @Override
            public void d(AdColonyInterstitial adColonyInterstitial) {
                Log.d(getName(), "onClosed");
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_CLOSED);
            }

            @Override
            public void e(AdColonyInterstitial adColonyInterstitial) {
                // Re-requests with this same listener instance rather than a new one, passing a
                // new c_2.
                b_2.p(getAdConfig().placementId, this, new c_2());
                Log.d(getName(), "onExpiring");
            }

            @Override
            public void h(AdColonyInterstitial adColonyInterstitial) {
                Log.d(getName(), "onOpened");
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_IS_PLAYING);
                // Both statuses are reported in order on this callback, so completion is signalled
                // when the ad opens, before d reports it closed.
                setAdStatus(EnumAdStatus.AD_STATUS_PLAY_COMPLETE);
            }

            @Override
            public void i(AdColonyInterstitial ad) {
                // The delivered ad is kept both for startPlay and for the reuse check in
                // startLoad.
                interstitial = ad;
                Log.d(getName(), "onRequestFilled");
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_LOAD_READY);
            }

            @Override
            public void j(n adColonyZone) {
                Log.d(getName(), "onRequestNotFilled");
                setAdStatus(EnumAdStatus.AD_STATUS_LOAD_FAIL);
            }
        };
        return listener;
    }

}
