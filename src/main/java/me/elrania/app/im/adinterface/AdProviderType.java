package me.elrania.app.im.adinterface;

import ads.watchvideo.VpnHelper;

/**
 * Names of the ad types for the client console.
 */
public class AdProviderType {

    public static String getName(int adType) {
        switch (adType) {
            case 1:
                return "Tapjoy";
            case 98:
                return "interstitial list";
            case 99:
                return "AdMob";
            default:
                // the engine's code of a type it loads: "v<type>" video, "i<type>" interstitial
                return VpnHelper.isAdTypeSupported(adType) ? VpnHelper.getAdTypeCode(adType) : "unknown";
        }
    }
}
