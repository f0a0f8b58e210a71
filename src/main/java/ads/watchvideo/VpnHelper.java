package ads.watchvideo;

import java.util.Arrays;
import java.util.List;

/**
 * The ad types the app can load: video types (code "v<type>") and interstitial types ("i<type>").
 */
public class VpnHelper {

    private static final List<Integer> VIDEO_TYPES = Arrays.asList(4, 36, 118, 120);
    private static final List<Integer> INTERSTITIAL_TYPES = Arrays.asList(28, 130, 1238, 1239);

    public static boolean isAdTypeSupported(int adType) {
        return VIDEO_TYPES.contains(adType) || INTERSTITIAL_TYPES.contains(adType);
    }

    public static String getAdTypeCode(int adType) {
        return (VIDEO_TYPES.contains(adType) ? "v" : "i") + adType;
    }
}
