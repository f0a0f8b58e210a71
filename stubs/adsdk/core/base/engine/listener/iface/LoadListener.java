// Stand-in for the ad engine (adsdk): load events of one ad.
package adsdk.core.base.engine.listener.iface;

import adsdk.core.base.error.data.AdError2;
import adsdk.core.base.model.config.AdConfig2;

public interface LoadListener {
    void onAdLoadStart(AdConfig2 config);

    void onAdLoadSucceeded(AdConfig2 config);

    void onAdLoadError(AdError2 error);
}
