package framework.common.lib.prefs;

import app.solnerio.SolneRio;

/**
 * The user's stored values.
 */
public class UserPrefs {

    private static final UserPrefs INSTANCE = new UserPrefs();

    public static UserPrefs getInstance() {
        return INSTANCE;
    }

    /** The device id the native client gave. */
    public String getDeviceId() {
        return SolneRio.getInstance().getDeviceId();
    }

    /** The login token the native client holds. */
    public String getToken() {
        return SolneRio.getInstance().getLoginToken();
    }

    /** When the app first started (ms); recorded on the first call. */
    public static long getFirstLaunchTime() {
        long time = KeyValueStore.getLong("first_launch_time", 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            KeyValueStore.putLong("first_launch_time", time);
        }
        return time;
    }

    /** "day,count" of a task type's uses (MotivationalTaskManager), or null. */
    public static String getTaskUsedTimes(int type) {
        return KeyValueStore.getString("task_used_times_" + type);
    }

    public static void setTaskUsedTimes(int type, String dayAndCount) {
        KeyValueStore.putString("task_used_times_" + type, dayAndCount);
    }
}
