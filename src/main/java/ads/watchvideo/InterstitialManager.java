/*
 * Loads and shows interstitials with one engine AdManager kept in a singleton, so the state is
 * shared by every screen that uses it. loadAd takes the chosen ad types, drops blacklisted
 * providers and unsupported types, and builds one auto-loading config per type. The first call
 * creates the manager and starts loading; later calls only replace its configs. showAd plays one
 * cached ad from the types of the last load. Engine events reach the current InterstitialListener
 * through the two adapter fields at the end.
 */
package ads.watchvideo;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import adsdk.core.base.engine.listener.iface.LoadListener;
import adsdk.core.base.engine.listener.iface.PlayListener;
import adsdk.core.base.engine.manager.AdManager;
import adsdk.core.base.error.data.AdError2;
import adsdk.core.base.model.config.AdConfig2;
import me.elrania.baseadlibrary.ad.data.EnumAdType;

/**
 * Loads and shows interstitials through one engine manager. The ad types are the ones set with
 * setAdTypes, else the configured interstitial types; providers in the blacklist are left out.
 * isReady/hasCachedAd, prepare/loadAd and show/showAd are the same calls under two names.
 */
public class InterstitialManager {

    private static final InterstitialManager INSTANCE = new InterstitialManager();
    private List<Integer> adTypes;
    private List<Integer> blacklist = new ArrayList<>();
    /**
     * Types of the last loadAd after the blacklist filter; showAd limits playback to them.
     */
    private List<Integer> loadedTypes = new ArrayList<>();
    /**
     * Does nothing until setListener is called.
     */
    private InterstitialListener listener = new InterstitialListener();
    /**
     * Created by the first loadAd; null before that, so hasCachedAd is false.
     */
    private AdManager adManager;

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    /** The ad types to load, in order; null for the configured interstitial types. */
    public void setAdTypes(List<Integer> adTypes) {
        this.adTypes = adTypes;
    }

    /** The providers to leave out, comma-separated (BlacklistUtils.toProviderString). */
    public void setBlacklist(String providers) {
        // A new list on each call, so a null or empty string clears the blacklist. For example "
        // 3, 7" gives [3, 7]; an empty or non-numeric entry, as in "3,,7", makes Integer.valueOf
        // throw NumberFormatException.
        blacklist = new ArrayList<>();
        if (!TextUtils.isEmpty(providers)) {
            for (String p : providers.split(",")) {
                blacklist.add(Integer.valueOf(p.trim()));
            }
        }
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity, int position) {
        // The position matters only when no types were set; ConfigManager.getInterstitialList
        // returns the configured interstitial types whatever the position.
        List<Integer> types = adTypes != null ? adTypes : ConfigManager.getInstance().getInterstitialList(position);
        List<AdConfig2> configs = new ArrayList<>();
        // Assigned before the VpnHelper check, so loadedTypes can still hold types that got no
        // config below.
        loadedTypes = WatchVideoStrategy.filterByBlackList(types, blacklist);
        for (int type : loadedTypes) {
            // For example, type 28 is in VpnHelper's interstitial list and gets a config; type 5
            // is in neither list and is skipped.
            if (VpnHelper.isAdTypeSupported(type)) {
                configs.add(new AdConfig2.Builder().setContext(activity).setAdType(type).setPlacement(position)
                        .setAutoLoad(true).setType(EnumAdType.AD_TYPE_INTERSTITIAL).build());
            }
        }
        // The manager holds the application context so it outlives the activity. Only this first
        // call registers the listeners; after that the activity reaches the engine only inside the
        // new configs.
        if (adManager == null) {
            adManager = new AdManager(activity.getApplicationContext(), "Interstitial");
            adManager.load(activity.getApplicationContext(), configs, loadListener, playListener);
        } else {
            adManager.setConfigs(configs);
        }
    }

    public void prepare(Activity activity, int position) {
        loadAd(activity, position);
    }

    public boolean hasCachedAd() {
        return adManager != null && adManager.getCacheCount(EnumAdType.AD_TYPE_INTERSTITIAL) > 0;
    }

    public boolean isReady() {
        return hasCachedAd();
    }

    /** Shows one cached interstitial; the listener hears onAdAllFailed when none plays. */
    public void showAd(int position) {
        // With nothing cached the listener hears onAdAllFailed at once, with no call to the
        // engine.
        if (!hasCachedAd()) {
            listener.onAdAllFailed();
            return;
        }
        // Asks for one ad; a result count of 0 means none played.
        adManager.playCachedAds(1, result -> {
            if (result.getCount() == 0) {
                listener.onAdAllFailed();
            }
        }, loadedTypes);
    }

    public void show(int position) {
        showAd(position);
    }

    /**
     * Reads the listener field when each event arrives, so a setListener after loadAd still
     * redirects these events.
     */
    private final LoadListener loadListener = new LoadListener() {
        @Override
        public void onAdLoadStart(AdConfig2 config) {
            listener.onAdStartLoading(config);
        }

        @Override
        public void onAdLoadSucceeded(AdConfig2 config) {
            listener.onAdLoadSucceeded(config);
        }

        @Override
        public void onAdLoadError(AdError2 error) {
            // The engine's error is not passed on; the listener receives a null config.
            listener.onAdLoadError(null);
        }
    };

    private final PlayListener playListener = new PlayListener() {
        @Override
        public void onAdPlayStart(AdConfig2 config) {
            listener.onAdPlayStart(config);
        }

        @Override
        public void onAdShowSucceeded(AdConfig2 config) {
            listener.onAdShowing(config);
        }

        // Left empty. InterstitialListener turns onAdPlaySucceeded into onAdShowing, so forwarding
        // it would report the same show a second time.
        @Override
        public void onAdPlaySucceeded(AdConfig2 config) {
        }

        @Override
        public void onAdEnded(AdConfig2 config) {
            // WatchVideoListener's default passes onAdComplete on to onAdPlayComplete.
            listener.onAdComplete(config);
        }

        @Override
        public void onAdClosed(AdConfig2 config) {
            listener.onAdClosed(config);
        }

        @Override
        public void onAdPlayError(AdError2 error) {
            // A play error is reported the same way as having no ad to show.
            listener.onAdAllFailed();
        }
    };
}
