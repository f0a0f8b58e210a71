package vpn.app.core.base.user;

import android.content.Context;
import android.content.SharedPreferences;

import core.common.utils.app.AppContext;
import vpn.app.core.base.util.AppUtils;

/**
 * The user's session (user id and token; a user with an id is activated), the app version of the
 * last start, and the connect settings (used port, its fail count, the last server). Kept in the
 * SharedPreferences file "user_info".
 */
public class UserInfoManager {

    public static final String PREFS = "user_info";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_TOKEN = "token";
    public static final String KEY_LAST_APP_VERSION = "last_app_version";
    private static final String KEY_USED_PORT = "used_port";
    private static final String KEY_PORT_FAIL_COUNT = "port_fail_count";
    private static final String KEY_SERVER_ADDRESS = "server_address";
    private static final String KEY_SERVER_PORT = "server_port";
    private static final UserInfoManager INSTANCE = new UserInfoManager();
    private int buildType;
    private String serverAddress;
    private int serverPort;

    public static UserInfoManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the signed-in user's session; userId 0 and a null token clear it. */
    public void saveSession(long userId, String token) {
        prefs().edit().putLong(KEY_USER_ID, userId).putString(KEY_TOKEN, token).apply();
    }

    public long getUserId() {
        return prefs().getLong(KEY_USER_ID, 0);
    }

    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    public boolean isActivated() {
        return getUserId() != 0;
    }

    /** This app's version as "a-b-c", from the package's versionName "a.b.c". */
    public String getAppVersion() {
        return AppUtils.getClientVersion().replace('.', '-');
    }

    /** The version saveAppVersion stored at the last start, or null. */
    public String getLastAppVersion() {
        return prefs().getString(KEY_LAST_APP_VERSION, null);
    }

    public void saveAppVersion() {
        prefs().edit().putString(KEY_LAST_APP_VERSION, getAppVersion()).apply();
    }

    /** The native client's build type (1 = debug). */
    public void setBuildType(int buildType) {
        this.buildType = buildType;
    }

    public int getUsedPort() {
        return prefs().getInt(KEY_USED_PORT, 0);
    }

    public void setUsedPort(int port) {
        prefs().edit().putInt(KEY_USED_PORT, port).apply();
    }

    public void setPortFailCount(int count) {
        prefs().edit().putInt(KEY_PORT_FAIL_COUNT, count).apply();
    }

    /** The server of the current connect; saveConnectInfo stores it. */
    public void setServerAddress(String address, int port) {
        serverAddress = address;
        serverPort = port;
    }

    public void saveConnectInfo() {
        prefs().edit().putString(KEY_SERVER_ADDRESS, serverAddress).putInt(KEY_SERVER_PORT, serverPort).apply();
    }
}
