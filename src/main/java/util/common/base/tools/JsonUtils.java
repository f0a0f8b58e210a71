package util.common.base.tools;

import com.dt.client.android.analytics.utils.DTEventUtils;

/**
 * JSON to and from beans, with fastjson through DTEventUtils: null on any failure.
 */
public class JsonUtils {

    public static <T> T fromJson(String json, Class<T> type) {
        return DTEventUtils.parseObject(json, type);
    }

    public static String toJson(Object obj) {
        return DTEventUtils.Object2Json(obj);
    }
}
