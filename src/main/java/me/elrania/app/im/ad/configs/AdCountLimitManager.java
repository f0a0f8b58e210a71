/*
 * Keeps, for each ad type, a daily show limit, today's show count and the time of the last show,
 * persisted as Gson JSON in SharedPreferences named after TAG. The single instance loads the
 * stored maps when it is created. setAdCountLimit changes a limit in memory until the next save,
 * adShowed raises the count and saves, and isAdCountLimit resets counts from earlier days before
 * comparing. isAdCountLimit returns true when another show is allowed.
 */
package me.elrania.app.im.ad.configs;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseIntArray;

import core.common.utils.app.AppContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import framework.core.app.common.util.TimeUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import me.elrania.app.im.log.DTLog;

/**
 * 管理广告的次数控制
 */
public class AdCountLimitManager implements Serializable {

    public static final String TAG = "AdCountLimitManager";
    private static final String KEY_AD_COUNT_LIMIT_MAP = "adCountLimitMap";
    private static final String KEY_AD_COUNT_CURRENT_MAP = "adCountCurrentMap";
    private static final String KEY_AD_LATEST_SHOW_TIME_MAP = "adLastCompleteTimeMap";

    /**
     * 单例模式
     */
    public static AdCountLimitManager getInstance() {
        // The instance is built the first time InstanceHolder is used, and it reads stored state
        // through AppContext at that moment.
        return InstanceHolder.get();
    }

    /**
     * 每天看x次此广告
     */
    private SparseIntArray adCountLimitMap = new SparseIntArray();

    /**
     * 今天是第x次看此广告
     */
    private SparseIntArray adCountCurrentMap = new SparseIntArray();

    /**
     * 广告最后完成的时间
     */
    private Map<Integer, Long> adLatestCompleteTimeMap = new HashMap<Integer, Long>();


    private AdCountLimitManager() {
        // If AppContext returns null, nothing is read and the maps stay empty, so every limit
        // reads as 0.
        read(AppContext.getContext());
    }

    /**
     * 广告已经播放，开始计数
     *
     * @param adType 广告的类型
     */
    public void adShowed(int adType) {
        DTLog.i(TAG, "adShowed " + " " +
                "adType = " + adType +
                "todayShowedCount = " + (adCountCurrentMap.get(adType) + 1));

        // SparseIntArray.get returns 0 for a missing key, so the first show stores 1.
        adCountCurrentMap.put(adType, adCountCurrentMap.get(adType) + 1);
        // Wall-clock millis, which isAdCountLimit later tests with TimeUtils.isToday.
        adLatestCompleteTimeMap.put(adType, System.currentTimeMillis());

        save(AppContext.getContext());
    }

    /**
     * True means the ad may show. For example, with limit 3 and three shows today it returns
     * false; the next day the count is reset to 0, and 0 < 3 gives true. A type with no limit set
     * has limit 0, so the comparison never passes for it.
     */
    public boolean isAdCountLimit(int adType) {

        // A count from an earlier day does not count today.
        Long lastCompleteTime = adLatestCompleteTimeMap.get(adType);
        if (lastCompleteTime != null && !TimeUtils.isToday(lastCompleteTime)) {
            // The reset is in memory only and reaches storage on the next save.
            adCountCurrentMap.put(adType, 0);
        }
        int adCountLimit = adCountLimitMap.get(adType);
        int adCountCurrent = adCountCurrentMap.get(adType);
        DTLog.i(TAG, "isAdCountLimit adCountCurrent = " + adCountCurrent + " ; adCountLimit = " + adCountLimit + " ; adType = " + adType);

        if (adCountCurrent < adCountLimit) {
            DTLog.i(TAG, "isAdCountLimit not limit adType = " + adType);
            return true;
        }

        // 达到上限了
        Long adLatestTime = adLatestCompleteTimeMap.get(adType);
        // The limit is reached but no show time is recorded, for example limit 0 with no show yet:
        // the count is reset and the show is allowed.
        if (adLatestTime == null) {
            DTLog.i(TAG, "isAdCountLimit adLatestCompleteTimeMap = null");
            adCountCurrentMap.put(adType, 0);
            return true;
        }

        if (TimeUtils.isToday(adLatestTime)) {
            DTLog.i(TAG, "isAdCountLimit limit, the same day adType = " + adType);
            return false;
        }

        // 不在同一天，继续播放
        DTLog.i(TAG, "isAdCountLimit limit, not the same day adType = " + adType);
        // Reached when the limit is 0 or below and the last show was on an earlier day.
        adCountCurrentMap.put(adType, 0);
        return true;
    }

    public void save(Context context) {

        if (context == null) {
            return;
        }

        DTLog.i(TAG, "save");

        Gson gson = new Gson();
        String adCountLimitMapStr = gson.toJson(adCountLimitMap);
        String adCountCurrentStr = gson.toJson(adCountCurrentMap);

        String adLatestCompleteTimeMapStr = gson.toJson(adLatestCompleteTimeMap);

        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_AD_COUNT_LIMIT_MAP, adCountLimitMapStr);
        editor.putString(KEY_AD_COUNT_CURRENT_MAP, adCountCurrentStr);
        editor.putString(KEY_AD_LATEST_SHOW_TIME_MAP, adLatestCompleteTimeMapStr);
        // apply writes in the background; the in-memory maps remain the state the other methods
        // use.
        editor.apply();
    }


    private void read(Context context) {

        if (context == null) {
            return;
        }

        DTLog.i(TAG, "read");

        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        String adCountLimitMapStr = sharedPreferences.getString(KEY_AD_COUNT_LIMIT_MAP, null);
        String adCountCurrentStr = sharedPreferences.getString(KEY_AD_COUNT_CURRENT_MAP, null);
        String adLatestCompleteTimeMapStr = sharedPreferences.getString(KEY_AD_LATEST_SHOW_TIME_MAP, null);

        Gson gson = new Gson();
        if (adCountLimitMapStr != null) {
            // Stored JSON replaces a field only when its key exists; otherwise the empty map from
            // the field initializer stays.
            adCountLimitMap = gson.fromJson(adCountLimitMapStr, SparseIntArray.class);
        }

        if (adCountCurrentStr != null) {
            adCountCurrentMap = gson.fromJson(adCountCurrentStr, SparseIntArray.class);
        }

        if (adLatestCompleteTimeMapStr != null) {
            // The TypeToken keeps the generic types, so keys come back as Integer and values as
            // Long.
            adLatestCompleteTimeMap = gson.fromJson(adLatestCompleteTimeMapStr, new TypeToken<HashMap<Integer, Long>>() {
            }.getType());
        }
    }

    /**
     * Returns this so calls can be chained. The limit is not saved here and persists only when a
     * later save runs, such as the one in adShowed.
     */
    public AdCountLimitManager setAdCountLimit(int adType, int adCount) {
        DTLog.i(TAG, "setAdCountLimit adCountLimit = " + adCount + " ; adType = " + adType);
        adCountLimitMap.put(adType, adCount);
        return this;
    }

    public static class InstanceHolder {
        public static AdCountLimitManager instance = new AdCountLimitManager();

        public static AdCountLimitManager get() {
            return instance;
        }
    }
}
