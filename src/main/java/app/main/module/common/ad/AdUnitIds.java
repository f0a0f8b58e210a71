package app.main.module.common.ad;

/**
 * The app's AdMob ad unit ids (Google's published sample unit ids).
 */
public class AdUnitIds {
    public static final String APP_OPEN_AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";
}
