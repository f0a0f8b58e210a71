// Stand-in for the ad engine (adsdk): the config of one ad instance, passed to every ad callback.
package adsdk.core.base.model.config;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import me.elrania.baseadlibrary.ad.data.EnumAdType;

/**
 * The app's one ad config type. adProviderType is the ad (provider) type; the engine sets
 * adInstanceId and unitIndex (the config's index in its list) when it loads the ad.
 */
public class AdConfig2 {
    public int adProviderType;
    public String adInstanceId;
    public int unitIndex = -1;
    public EnumAdType type;
    public int placement;
    public Context context;
    public int provider;
    public String appKey;
    public String position;
    public int timeout;
    public int loadTimeout;
    public String adId;
    public String adKey;
    public String adSource;
    public boolean autoLoad;
    public boolean cacheEnabled;
    public boolean showAd;
    public boolean canPlay;
    public boolean allowSkip;
    public String adTypeCode;
    public String title;
    public String groupId;
    public String placeIdInfo;
    private final Map<String, Object> extras = new HashMap<>();

    /** Values the ad network attached (e.g. "need_reward"). */
    public Map<String, Object> getExtras() {
        return extras;
    }

    @Override
    public String toString() {
        return "AdConfig2{adProviderType=" + adProviderType + ", type=" + type + ", placement=" + placement
                + ", adInstanceId=" + adInstanceId + ", unitIndex=" + unitIndex + "}";
    }

    public static class Builder {
        private final AdConfig2 c = new AdConfig2();

        public Builder setContext(Context context) { c.context = context; return this; }
        public Builder setProvider(int provider) { c.provider = provider; return this; }
        public Builder setAppKey(String appKey) { c.appKey = appKey; return this; }
        public Builder setPosition(String position) { c.position = position; return this; }
        public Builder setPlacement(int placement) { c.placement = placement; return this; }
        public Builder setTimeout(int ms) { c.timeout = ms; return this; }
        public Builder setAdType(int adType) { c.adProviderType = adType; return this; }
        public Builder setAdId(String adId) { c.adId = adId; return this; }
        public Builder setAdKey(String adKey) { c.adKey = adKey; return this; }
        public Builder setLoadTimeout(int ms) { c.loadTimeout = ms; return this; }
        public Builder setAdSource(String adSource) { c.adSource = adSource; return this; }
        public Builder setAutoLoad(boolean autoLoad) { c.autoLoad = autoLoad; return this; }
        public Builder setCacheEnabled(boolean cacheEnabled) { c.cacheEnabled = cacheEnabled; return this; }
        public Builder setShowAd(boolean showAd) { c.showAd = showAd; return this; }
        public Builder setCanPlay(boolean canPlay) { c.canPlay = canPlay; return this; }
        public Builder setAllowSkip(boolean allowSkip) { c.allowSkip = allowSkip; return this; }
        public Builder setAdTypeCode(String code) { c.adTypeCode = code; return this; }
        public Builder setTitle(String title) { c.title = title; return this; }
        public Builder setGroupId(String groupId) { c.groupId = groupId; return this; }
        public Builder setType(EnumAdType type) { c.type = type; return this; }
        public Builder setPlaceIdInfo(String info) { c.placeIdInfo = info; return this; }

        public AdConfig2 build() {
            return c;
        }
    }
}
