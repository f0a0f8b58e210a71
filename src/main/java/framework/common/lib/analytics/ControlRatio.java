package framework.common.lib.analytics;

import framework.common.lib.prefs.KeyValueStore;

/**
 * This install's place (1-100) in ratio-controlled rollouts: drawn once and kept.
 */
public class ControlRatio {

    public static int value;

    static {
        value = KeyValueStore.getInt("control_ratio");
        if (value == 0) {
            value = 1 + (int) (Math.random() * 100);
            KeyValueStore.putInt("control_ratio", value);
        }
    }
}
