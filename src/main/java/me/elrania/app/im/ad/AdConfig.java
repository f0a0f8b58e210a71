package me.elrania.app.im.ad;

import android.content.Context;

import com.google.gson.Gson;

import core.common.utils.app.AppContext;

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
}
