package zalvidex.bean.entity;

/**
 * When the ad after a connect shows: enable 0/1, the shows per day and the minutes between ads.
 */
public class ConnectNativeAdConfig {
    public int enable;
    public int showTimesLimit;
    public int adDurationLimit;
}
