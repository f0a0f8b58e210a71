package lib.tools.common.util;

/**
 * Loose conversions of values read from maps and JSON.
 */
public class TypeUtils {

    /** true for Boolean true, the strings "true" (any case) and "1", and non-zero numbers. */
    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value instanceof String && ("1".equals(value) || "true".equalsIgnoreCase((String) value));
    }
}
