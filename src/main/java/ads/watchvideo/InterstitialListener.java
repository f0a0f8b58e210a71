package ads.watchvideo;

import adsdk.core.base.model.config.AdConfig2;

/**
 * A WatchVideoListener whose methods all do nothing; subclasses override what they need. A
 * one-off play (WatchVideoStrategy.playRelative) reports its show as onAdPlaySucceeded, which is
 * heard here as onAdShowing.
 */
public class InterstitialListener implements WatchVideoListener {

    @Override
    public void onAdShowing(AdConfig2 config) {
    }

    @Override
    public void onAdClosed(AdConfig2 config) {
    }

    @Override
    public void onAdPlaySucceeded(AdConfig2 config) {
        onAdShowing(config);
    }
}
