/*
 * Wraps fastjson parsing and serialization so that failures return null instead of throwing, and
 * supplies a push label and the analytics database name.
 */
package com.dt.client.android.analytics.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.dt.client.android.analytics.config.DTConstant;

public class DTEventUtils {

    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            // An empty Feature array uses the parser's default settings.
            return JSON.parseObject(json, clazz, new Feature[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public static String Object2Json(Object obj) {
        try {
            return JSON.toJSONString(obj);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Maps type 3 and type 2 to fixed labels, and any other value to a third.
     */
    public static String getEventNameByType(int type) {
        if (type == 3) {
            return "定时推送";
        } else if (type == 2) {
            return "马上推送";
        }
        return "无名推送";
    }

    public static String getDBName() {
        // A non-empty DTConstant name replaces the default database file.
        if (!TextUtils.isEmpty(DTConstant.FIX_DB_NAME)) {
            return DTConstant.FIX_DB_NAME;
        }
        return "dt_event_main.db";
    }
}
