/*
 * Builds two SparseArray tables that map provider codes to unit names, one for interstitial ads
 * and one for video ads, and passes each table to the ConfigManager singleton.
 */
package ad.manager;

import android.util.SparseArray;

import ads.watchvideo.ConfigManager;
import adsdk.config.AdUnitNames;

public class AdProviderNames {
    public static void initAdNames() {
        SparseArray<String> interstitial = new SparseArray<>();
        interstitial.put(4, AdUnitNames.INTERSTITIAL_4);
        // Code 1238 reuses the interstitial name of code 4, while the video table gives 1238 its
        // own name.
        interstitial.put(1238, AdUnitNames.INTERSTITIAL_4);
        interstitial.put(118, AdUnitNames.INTERSTITIAL_118);
        interstitial.put(120, AdUnitNames.INTERSTITIAL_120);
        interstitial.put(130, AdUnitNames.INTERSTITIAL_130);
        ConfigManager.getInstance().setInterstitialAdNames(interstitial);

        SparseArray<String> video = new SparseArray<>();
        video.put(4, AdUnitNames.VIDEO_4);
        video.put(1238, AdUnitNames.VIDEO_1238);
        video.put(28, AdUnitNames.VIDEO_28);
        video.put(118, AdUnitNames.VIDEO_118);
        video.put(1239, AdUnitNames.VIDEO_1239);
        video.put(36, AdUnitNames.VIDEO_36);
        video.put(130, AdUnitNames.VIDEO_130);
        video.put(120, AdUnitNames.VIDEO_120);
        ConfigManager.getInstance().setVideoAdNames(video);
    }
}
