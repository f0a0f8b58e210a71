/*
 * Turns the per-position unit list in the ad config into the ordered type codes that AdController
 * walks. It reads the comma-separated type string for the matching position and falls back to
 * built-in codes when nothing is configured.
 */
package ad.manager;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import me.elrania.app.im.ad.AdConfig;
import me.elrania.app.im.log.DTLog;
import zalvidex.bean.entity.UnitTypeList;

/**
 * 用于处理广告位与广告的对应关系
 */

public class AdTypeList {

    public static ArrayList<Integer> getTypeList(String adPosition) {
        ArrayList<Integer> adList = new ArrayList<>();

        UnitTypeList unitTypes = getUnitTypeList();
        if (unitTypes != null) {
            List<UnitTypeList.UnitTypeListBean> list = unitTypes.getUnitTypeList();
            // Every entry whose position matches is appended, so matching entries "1,2" and "2"
            // yield [1,2,2]; Integer.valueOf throws on a piece like " 2".
            for (int i = 0; i < list.size(); ++i) {
                if (adPosition.equals(list.get(i).getAdPosition())) {
                    String types = list.get(i).getTypeList();
                    if (!TextUtils.isEmpty(types)) {
                        String[] vals = types.split(",");
                        for (String v : vals) {
                            adList.add(Integer.valueOf(v));
                        }
                    }
                }
            }
        }

        // With nothing configured, position "2034" gets [3] and every other position gets [3,2].
        if (adList.size() == 0) {
            if (adPosition.equals("2034")) {
                adList.add(3);
            } else {
                adList.add(3);
                adList.add(2);
            }
        }

        DTLog.i("DtAdCenter", "getTypeList adList = " + adList.toString());

        return adList;
    }

    /**
     * Returns the position's type list. getTypeList already fills in its own defaults.
     */
    public static ArrayList<Integer> getTypeListOrDefault(String adPosition) {
        ArrayList<Integer> adList = getTypeList(adPosition);

        if (adList.size() == 0) {
            adList = getTypeList("10001");
        }

        return adList;
    }

    public static UnitTypeList getUnitTypeList() {
        return AdConfig.getInstance().getConfigInfo().getUnitTypeList();
    }
}
