package framework.core.app.common.util;

import java.util.Calendar;

public class TimeUtils {

    /** Server time minus local time, from the backend's last answer. */
    private static long serverOffset;

    public static void setServerTime(long serverTime) {
        serverOffset = serverTime - System.currentTimeMillis();
    }

    /**
     * The current time by the server's clock, as far as the backend's answers tell it.
     */
    public static long getCurrentTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    /**
     * True when both times fall on the same local calendar day.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }
}
