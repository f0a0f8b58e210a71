package feature.app.core.base.config;

import base.config.AppConstants;

/** The app's name as shown to the user. */
public class AppInfo {
    public static final String appName = AppConstants.APP_NAME;
}
