package ads.watchvideo;

import adsdk.core.base.model.config.AdConfig2;

/**
 * Events of a watch-video or interstitial ad. The strategy calls one name per event and the
 * implementers override others; each default method passes its event on to the next name of the
 * same event, so every implementer hears it under the name it overrides.
 */
public interface WatchVideoListener {

    void onAdShowing(AdConfig2 config);

    void onAdClosed(AdConfig2 config);

    default void onAdLoadStart(AdConfig2 config) {
        onAdStartLoading(config);
    }

    default void onAdStartLoading(AdConfig2 config) {
        onAdLoading(config);
    }

    default void onAdLoading(AdConfig2 config) {
    }

    default void onAdLoadSucceeded(AdConfig2 config) {
        onAdLoaded(config);
    }

    default void onAdLoaded(AdConfig2 config) {
        onAdCached(config);
    }

    default void onAdCached(AdConfig2 config) {
    }

    default void onAdLoadError(AdConfig2 config) {
        onAdLoadFailed(config);
    }

    default void onAdLoadFailed(AdConfig2 config) {
    }

    default void onAdShowSucceeded(AdConfig2 config) {
        onAdShowing(config);
    }

    default void onAdOpened(AdConfig2 config) {
    }

    default void onAdPlayStart(AdConfig2 config) {
    }

    default void onAdPlaySucceeded(AdConfig2 config) {
    }

    default void onAdEnded(AdConfig2 config) {
        onAdComplete(config);
    }

    default void onAdComplete(AdConfig2 config) {
        onAdPlayComplete(config);
    }

    default void onAdPlayComplete(AdConfig2 config) {
    }

    /** A load or play error with the engine's code; heard as onAdPlayError without a config. */
    default void onAdPlayError(int errorCode) {
        onAdPlayError((AdConfig2) null);
    }

    default void onAdPlayError(AdConfig2 config) {
    }

    default void onAdClick(AdConfig2 config) {
        onAdClicked(config);
    }

    default void onAdClicked(AdConfig2 config) {
    }

    default void onAdSkipped(AdConfig2 config) {
    }

    default void onNoVideoAvailable() {
        onAdAllFailed();
    }

    default void onAdAllFailed() {
        onAllAdsFailed();
    }

    default void onAllAdsFailed() {
    }
}
