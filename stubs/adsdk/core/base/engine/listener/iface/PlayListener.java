// Stand-in for the ad engine (adsdk): play events of one ad.
package adsdk.core.base.engine.listener.iface;

import adsdk.core.base.error.data.AdError2;
import adsdk.core.base.model.config.AdConfig2;

public interface PlayListener {
    void onAdPlayStart(AdConfig2 config);

    void onAdShowSucceeded(AdConfig2 config);

    void onAdPlaySucceeded(AdConfig2 config);

    void onAdEnded(AdConfig2 config);

    void onAdClosed(AdConfig2 config);

    void onAdPlayError(AdError2 error);
}
