/*
 * Builds the AppConfig from JSON. A stored setting is used first. When it is null or empty, the
 * whole bundled asset is read instead, and Gson parses whichever text was found. If the asset
 * cannot be opened or read, or the parse gives null, the result is a new default AppConfig rather
 * than null.
 */
package framework.core.app.common.config;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.InputStream;
import java.util.Scanner;

import core.common.utils.app.AppContext;
import framework.common.lib.prefs.KeyValueStore;
import vpn.manager.AppConfig;

/**
 * The app config: the JSON setting "app_config", or, while none is stored, the default in
 * assets/app_config.json.
 */
public class ConfigManager {

    public static final String KEY_APP_CONFIG = "app_config";
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public AppConfig getConfig() {
        String json = KeyValueStore.getString(KEY_APP_CONFIG);
        if (TextUtils.isEmpty(json)) {
            try (InputStream in = AppContext.getContext().getAssets().open("app_config.json");
                 Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter matches only at the start of input, so next() returns the whole
                // stream as one token. An empty asset makes next() throw, which the catch turns
                // into the default config.
                json = scanner.useDelimiter("\\A").next();
            } catch (Exception e) {
                return new AppConfig();
            }
        }
        AppConfig config = new Gson().fromJson(json, AppConfig.class);
        // Gson returns null for the literal JSON null, so that case also falls back to a default.
        return config == null ? new AppConfig() : config;
    }
}
