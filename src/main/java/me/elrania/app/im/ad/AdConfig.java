package me.elrania.app.im.ad;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.common.utils.app.AppContext;
import lib.app.main.core.ad.GuideClickConfig;
import zalvidex.bean.entity.AfterDisconnectNativeAdConfig;
import zalvidex.bean.entity.ConnectNativeAdConfig;
import zalvidex.bean.entity.MainEnterAdConfig;
import zalvidex.bean.entity.OpenAppAdConfig;
import zalvidex.bean.entity.UnitTypeList;

/**
 * The ad configuration the server delivers. One instance, kept as JSON in the SharedPreferences
 * file "ad_config" by saveConfig and read back by getInstance.
 */
public class AdConfig {

    private static final String PREFS = "ad_config";
    private static final String KEY = "config";
    private static AdConfig instance;

    /** The ad provider types the server excluded for this user. */
    public int[] blackAdTypes = new int[0];
    /** The interstitial ad types, in the order they are tried. */
    public int[] interstitialAdTypes = {28, 130};
    /** The video ad ids (AdManager.resetVideoList), comma-separated; null for the default. */
    public String videoList;
    public String alternateVideoList;
    public boolean useAlternateVideoList;
    /** The video and interstitial ad chains, comma-separated ad types. */
    public String videoAdChain;
    public String interstitialAdChain;
    /** 1 once the user has reached the day's video rewards. */
    public int videoMaxLimited;
    public boolean mopubNativeMaxLimited;
    /**
     * Per video ad type, the ad type played after it closes (its relative unit); none when absent.
     */
    public Map<Integer, Integer> relativeUnitIndex = new HashMap<>();
    public ConfigInfo configInfo = new ConfigInfo();
    public AdPositionConfig adPositionConfig = new AdPositionConfig();
    public NativeAdConfig nativeAdConfig = new NativeAdConfig();
    public AdCommonConfig adCommonConfig = new AdCommonConfig();

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            String json = AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
            instance = json == null ? null : new Gson().fromJson(json, AdConfig.class);
            if (instance == null) {
                instance = new AdConfig();
            }
        }
        return instance;
    }

    public void saveConfig() {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(KEY, new Gson().toJson(this)).apply();
    }

    public void setBlackAdTypes(int[] types) {
        blackAdTypes = types == null ? new int[0] : types;
    }

    public int[] getAdProviderBlackList() {
        return blackAdTypes;
    }

    public int[] getFilterAdProviderTypes() {
        return blackAdTypes;
    }

    /** The providers excluded from interstitials: the same blacklist. */
    public int[] getInterstitialProviderList() {
        return blackAdTypes;
    }

    public int[] getInterstitialAdTypes() {
        return interstitialAdTypes;
    }

    public boolean isUseAlternateVideoList() {
        return useAlternateVideoList;
    }

    public void setVideoMaxLimited(int videoMaxLimited) {
        this.videoMaxLimited = videoMaxLimited;
    }

    public void setMopubNativeMaxLimited() {
        mopubNativeMaxLimited = true;
    }

    public ConfigInfo getConfigInfo() {
        return configInfo;
    }

    public AdPositionConfig getAdPositionConfig() {
        return adPositionConfig;
    }

    public NativeAdConfig getNativeAdConfig() {
        return nativeAdConfig;
    }

    public AdCommonConfig getAdCommonConfig() {
        return adCommonConfig;
    }

    /** The settings shared by all ads. */
    public static class AdCommonConfig {
        public GuideClickConfig guideClickConfig = new GuideClickConfig();

        public GuideClickConfig getGuideClickConfig() {
            return guideClickConfig;
        }
    }

    /** The ad types per ad position. */
    public static class ConfigInfo {
        public UnitTypeList unitTypeList;

        public UnitTypeList getUnitTypeList() {
            return unitTypeList;
        }
    }

    /** The rules of the ads at fixed places; each off (enable 0) until the server sends it. */
    public static class AdPositionConfig {
        /** Null until the server sends one; the app config's then applies. */
        public OpenAppAdConfig openAppAdConfig;
        public ConnectNativeAdConfig connectNativeAdConfig = new ConnectNativeAdConfig();
        public AfterDisconnectNativeAdConfig afterDisconnectNativeAdConfig = new AfterDisconnectNativeAdConfig();
        public MainEnterAdConfig mainEnterAdConfig = new MainEnterAdConfig();

        public ConnectNativeAdConfig getConnectNativeAdConfig() {
            return connectNativeAdConfig;
        }

        public AfterDisconnectNativeAdConfig getAfterDisconnectNativeAdConfig() {
            return afterDisconnectNativeAdConfig;
        }

        public MainEnterAdConfig getMainEnterAdConfig() {
            return mainEnterAdConfig;
        }
    }

    /** The native ad lists (ad types). */
    public static class NativeAdConfig {
        public List<Integer> transitionAdList = new ArrayList<>();
        public List<Integer> nativeInterstitialAdList = new ArrayList<>();
        public List<Integer> noGuideTransitionAdList = new ArrayList<>();

        public List<Integer> getTransitionAdList() {
            return transitionAdList;
        }

        public List<Integer> getNativeInterstitialAdList() {
            return nativeInterstitialAdList;
        }

        public List<Integer> getNoGuideTransitionAdList() {
            return noGuideTransitionAdList;
        }
    }
}
