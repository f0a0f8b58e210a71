package zalvidex.bean.entity;

/**
 * When app-open ads show: enable 0/1, the install ratio (0-100) that gets them, the days a new
 * user goes without, the shows per day, the minutes between shows and the seconds one stays up.
 */
public class OpenAppAdConfig {
    public int enable;
    public int ratio;
    public int newUserDaysLimit;
    public int showTimesLimit;
    public int showDurationLimit;
    public int showTime;
}
