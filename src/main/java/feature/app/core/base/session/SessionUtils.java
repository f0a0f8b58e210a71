package feature.app.core.base.session;

import vpn.app.core.base.user.UserInfoManager;

public class SessionUtils {

    /** Clears the stored user session: user id and token, so the user no longer counts as activated. */
    public static void clearSession() {
        UserInfoManager.getInstance().saveSession(0, null);
    }
}
