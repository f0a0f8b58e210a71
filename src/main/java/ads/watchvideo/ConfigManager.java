package ads.watchvideo;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.common.utils.app.AppContext;
import me.elrania.app.im.ad.AdConfig;

/**
 * The ad-unit config: the ad types of each placement, the interstitial types, the relative unit of
 * a video type and the values an ad config carries. The ad units of a type are named
 * "<kind>_<type>" and, per placement, "<type>_<placement>".
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();
    private Map<Integer, List<Integer>> adTypeMap = new HashMap<>();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setAdTypeMap(Map<Integer, List<Integer>> adTypeMap) {
        this.adTypeMap = adTypeMap;
    }

    /** The placement's ad types; a placement without its own list uses placement 17's. */
    public List<Integer> getAdList(int placement) {
        List<Integer> list = adTypeMap.containsKey(placement) ? adTypeMap.get(placement) : adTypeMap.get(17);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public List<Integer> getInterstitialList(int placement) {
        List<Integer> list = new ArrayList<>();
        for (int type : AdConfig.getInstance().getInterstitialAdTypes()) {
            list.add(type);
        }
        return list;
    }

    /** The ad type played after a video of this type closes, or -1 for none. */
    public int getRelativeAdType(int providerType) {
        Integer index = AdConfig.getInstance().relativeUnitIndex.get(providerType);
        return index == null ? -1 : index;
    }

    /** Plays allowed to the video manager: none once the day's rewards are reached. */
    public int getVideoLimit(Context context) {
        return AdConfig.getInstance().videoMaxLimited == 1 ? 0 : Integer.MAX_VALUE;
    }

    /** The provider of an ad type: the types of one provider share one code. */
    public int getAdProvider(int adType) {
        return WatchVideoStrategy.normalizeAdType(adType);
    }

    public String getAppKey() {
        return AppContext.getContext().getPackageName();
    }

    public String getAdPosition(int adType, int placement) {
        return adType + "_" + placement;
    }

    public String getAdId(int adType) {
        return "id_" + adType;
    }

    public String getAdPlacementKey(int adType) {
        return "key_" + adType;
    }

    public String getAdSource(int adType) {
        return "source_" + adType;
    }

    public String getAdTitle(String adType) {
        return "title_" + adType;
    }

    public String getAdGroupId(String typeAndPosition) {
        return "group_" + typeAndPosition;
    }

    public String getVideoAdInfo(Context context, int adType) {
        return "video_" + adType;
    }
}
