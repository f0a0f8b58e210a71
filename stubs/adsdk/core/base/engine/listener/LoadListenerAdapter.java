// Stand-in for the ad engine (adsdk): a LoadListener that ignores every event.
package adsdk.core.base.engine.listener;

import adsdk.core.base.engine.listener.iface.LoadListener;
import adsdk.core.base.error.data.AdError2;
import adsdk.core.base.model.config.AdConfig2;

public class LoadListenerAdapter implements LoadListener {
    @Override
    public void onAdLoadStart(AdConfig2 config) {
    }

    @Override
    public void onAdLoadSucceeded(AdConfig2 config) {
    }

    @Override
    public void onAdLoadError(AdError2 error) {
    }
}
