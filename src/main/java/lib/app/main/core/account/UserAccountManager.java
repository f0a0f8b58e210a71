package lib.app.main.core.account;

import vpn.app.core.base.user.UserInfoManager;

/**
 * The signed-in account's ids as text, for requests that send them as strings.
 */
public class UserAccountManager {

    private static final UserAccountManager INSTANCE = new UserAccountManager();

    public static UserAccountManager getInstance() {
        return INSTANCE;
    }

    public String getUserId() {
        return String.valueOf(UserInfoManager.getInstance().getUserId());
    }

    /** The account's id on the backend, which is its user id. */
    public String getDtId() {
        return getUserId();
    }
}
