// Stand-in for the ad engine (adsdk): told how many ads a play request played.
package adsdk.core.base.model.callback;

import adsdk.core.base.engine.manager.limit.LimitResult;

public interface AdsPlayEndCallback {
    void onAdsPlayEnd(LimitResult result);
}
