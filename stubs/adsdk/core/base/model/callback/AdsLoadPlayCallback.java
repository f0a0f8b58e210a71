// Stand-in for the ad engine (adsdk): also told how many ads were cached before playing.
package adsdk.core.base.model.callback;

import adsdk.core.base.engine.manager.limit.LimitResult;

public interface AdsLoadPlayCallback extends AdsPlayEndCallback {
    void onAdsLoadEnd(LimitResult result);
}
