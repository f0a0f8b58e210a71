// Stand-in for the ad engine (adsdk): loads, caches and plays the ads of a list of configs.
package adsdk.core.base.engine.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adsdk.core.base.engine.listener.iface.LoadListener;
import adsdk.core.base.engine.listener.iface.PlayListener;
import adsdk.core.base.engine.manager.limit.LimitConfig;
import adsdk.core.base.engine.manager.limit.LimitResult;
import adsdk.core.base.model.callback.AdsLoadPlayCallback;
import adsdk.core.base.model.callback.AdsPlayEndCallback;
import adsdk.core.base.model.config.AdConfig2;
import me.elrania.baseadlibrary.ad.data.EnumAdType;

/**
 * Keeps the configs it is given and reports each loaded and cached at once. A play shows a cached
 * ad (start, shown, played, ended, closed), takes it out of the cache and, for an auto-load
 * config, loads it again. Plays stop at the LimitConfig's limit. A release loads all configs anew.
 */
public class AdManager {

    private final List<AdConfig2> configs = new ArrayList<>();
    private final List<AdConfig2> cache = new ArrayList<>();
    private final CacheManager cacheManager = new CacheManager();
    private LoadListener loadListener;
    private PlayListener playListener;
    private LimitConfig limitConfig = new LimitConfig(Integer.MAX_VALUE, "");
    private int played;
    private int loads;

    public AdManager(Context context, String logTag) {
    }

    public void setLimitConfig(LimitConfig limitConfig) {
        this.limitConfig = limitConfig;
    }

    public void load(Context context, List<AdConfig2> configs, LoadListener loadListener, PlayListener playListener) {
        this.loadListener = loadListener;
        this.playListener = playListener;
        setConfigs(configs);
    }

    /** Replaces the configs; those not cached yet are loaded. */
    public void setConfigs(List<AdConfig2> configs) {
        this.configs.clear();
        this.configs.addAll(configs);
        cacheManager.refresh();
    }

    public int getCacheCount(EnumAdType type) {
        int count = 0;
        for (AdConfig2 c : cache) {
            if (c.type == type) {
                count++;
            }
        }
        return count;
    }

    /** The cached ads of the type, or 0 once the play limit is reached. */
    public int getPlayableCount(EnumAdType type) {
        return played < limitConfig.limit ? getCacheCount(type) : 0;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /** Loads what is missing, then plays up to count ads of the types, in the list's order. */
    public void playAds(int count, AdsPlayEndCallback callback, List<Integer> adTypes) {
        cacheManager.refresh();
        if (callback instanceof AdsLoadPlayCallback) {
            ((AdsLoadPlayCallback) callback).onAdsLoadEnd(new LimitResult(cache.size()));
        }
        callback.onAdsPlayEnd(new LimitResult(playCached(count, adTypes)));
    }

    /** Plays up to count already cached ads of the types, in the list's order. */
    public void playCachedAds(int count, AdsPlayEndCallback callback, List adTypes) {
        callback.onAdsPlayEnd(new LimitResult(playCached(count, adTypes)));
    }

    /** Plays the first cached ad. */
    public void play() {
        if (!cache.isEmpty() && played < limitConfig.limit) {
            show(cache.get(0));
        }
    }

    /** Drops the cached ads and loads the configs again, reporting each load. */
    public void release() {
        cache.clear();
        cacheManager.refresh();
    }

    private int playCached(int count, List<?> adTypes) {
        int n = 0;
        for (Object adType : adTypes) {
            for (AdConfig2 c : cache) {
                if (n < count && played < limitConfig.limit && adType.equals(c.adProviderType)) {
                    show(c);
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    private void show(AdConfig2 c) {
        cache.remove(c);
        played++;
        playListener.onAdPlayStart(c);
        playListener.onAdShowSucceeded(c);
        playListener.onAdPlaySucceeded(c);
        playListener.onAdEnded(c);
        playListener.onAdClosed(c);
        if (c.autoLoad) {
            cacheManager.refresh();
        }
    }

    /** Brings the cache up to the configs: each config not cached is loaded and reported. */
    public class CacheManager {
        public void refresh() {
            List<AdConfig2> old = new ArrayList<>(cache);
            cache.clear();
            for (int i = 0; i < configs.size(); i++) {
                AdConfig2 c = configs.get(i);
                AdConfig2 cached = find(old, c);
                c.unitIndex = i;
                cache.add(c);
                if (cached == null) {
                    c.adInstanceId = c.adProviderType + "-" + (++loads);
                    loadListener.onAdLoadStart(c);
                    loadListener.onAdLoadSucceeded(c);
                } else {
                    c.adInstanceId = cached.adInstanceId;
                }
            }
        }

        private AdConfig2 find(List<AdConfig2> list, AdConfig2 c) {
            for (AdConfig2 o : list) {
                if (o.adProviderType == c.adProviderType && o.type == c.type) {
                    return o;
                }
            }
            return null;
        }
    }
}
