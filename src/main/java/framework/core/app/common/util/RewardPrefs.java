/*
 * Stores the last reward time in ms under its own key, using KeyValueStore's apply().
 */
package framework.core.app.common.util;

import framework.common.lib.prefs.KeyValueStore;

/**
 * Reward times, in KeyValueStore.
 */
public class RewardPrefs {

    public static void setLastFlurryRewardTime(long time) {
        KeyValueStore.putLong("last_flurry_reward_time", time);
    }
}
