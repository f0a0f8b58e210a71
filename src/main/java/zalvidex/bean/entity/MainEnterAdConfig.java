package zalvidex.bean.entity;

/**
 * When the ad on entering the main screen shows: enable 0/1, the shows per day and the minutes
 * between ads.
 */
public class MainEnterAdConfig {
    public int enable;
    public int showTimesLimit;
    public int adDurationLimit;
}
