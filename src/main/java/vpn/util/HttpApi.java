package vpn.util;

import android.text.TextUtils;

import framework.common.lib.prefs.KeyValueStore;

/**
 * The app's calls to its backend. The backend's base URL is the setting "server_url".
 */
public class HttpApi {

    public static final String KEY_SERVER_URL = "server_url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8686";

    public static String getBaseUrl() {
        String url = KeyValueStore.getString(KEY_SERVER_URL);
        return TextUtils.isEmpty(url) ? DEFAULT_SERVER_URL : url;
    }
}
