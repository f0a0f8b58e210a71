package framework.core.app.common.business.blacklist;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ads.watchvideo.WatchVideoStrategy;
import me.elrania.app.im.ad.AdConfig;

/**
 * The ad provider blacklist the server sets in AdConfig, applied to lists of ad types.
 */
public class BlacklistUtils {

    public static List<Integer> toList(int[] types) {
        List<Integer> list = new ArrayList<>();
        if (types != null) {
            for (int type : types) {
                list.add(type);
            }
        }
        return list;
    }

    /** The types comma-separated, e.g. "3,28"; "" for none. */
    public static String toProviderString(int[] types) {
        return TextUtils.join(",", toList(types));
    }

    /** The types whose provider is not blacklisted, in their order. */
    public static List<Integer> filterAdTypes(int[] types) {
        return WatchVideoStrategy.filterByBlackList(toList(types), toList(AdConfig.getInstance().getFilterAdProviderTypes()));
    }

    /** True when the blacklist leaves the user no interstitial type at all. */
    public static boolean isBlacklistUser() {
        return filterAdTypes(AdConfig.getInstance().getInterstitialAdTypes()).isEmpty();
    }
}
