/*
 * Builds the query strings that are added to H5 page addresses, holding user id, device id, token
 * and country in both methods. buildUrl returns only the query suffix, starting with "?" or "&",
 * and leaves joining to the caller. appendCommonParams returns baseUrl with the shorter suffix
 * joined on. The separator is "&" only when "?" appears at index 1 or later: "p?a=1" gets "&",
 * while "?a=1" gives index 0 and gets "?".
 */
package app.web.url;

import android.text.TextUtils;

import com.dt.client.android.analytics.utils.DTDeviceUtils;
import core.common.utils.app.AppContext;
import framework.core.app.common.util.TimeUtils;

import base.config.AppConstants;
import vpn.app.core.base.user.UserInfoManager;
import app.solnerio.SolneRio;
import lib.app.main.core.region.CountryUtils;

import net.ip.IpUtils;

import ui.motivational.MotivationalHelper;

/**
 * 拼接h5的http地址
 */

public class WebUrlBuilder {

    /**
     * Returns the suffix only, not baseUrl. With urlType 1, the activity type is also stored on
     * MotivationalHelper and sent as types, so it then appears twice. needTimestamp adds scenes
     * and chooses TimeUtils.getCurrentTime over System.currentTimeMillis; a timestamp is appended
     * in both cases.
     */
    public static String buildUrl(String baseUrl, int activityType, int urlType, boolean needTimestamp, int scenes) {
        String join = "&";
        // An empty or null baseUrl starts the suffix with "?".
        if (TextUtils.isEmpty(baseUrl) || baseUrl.indexOf("?") < 1) {//没有?
            join = "?";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(join);


        sb.append("userId=" + UserInfoManager.getInstance().getUserId());
        sb.append("&deviceId=" + SolneRio.getInstance().getDeviceId());
        sb.append("&token=" + SolneRio.getInstance().getLoginToken());
        sb.append("&country=" + CountryUtils.getCountryCode());

        if (urlType == 1) {
            MotivationalHelper.getInstance().setActivityType(activityType);
            sb.append("&types=" + activityType);
        }
        // actualIP is added only when non-empty, and the getter is called twice.
        if (!TextUtils.isEmpty(IpUtils.getInstance().getActualIp())) {
            sb.append("&actualIP=" + IpUtils.getInstance().getActualIp());
        }

        sb.append("&appVersionName=");
        sb.append(DTDeviceUtils.getAppVersionName(AppContext.getContext()));
        sb.append("&appVersionCode=");
        sb.append(DTDeviceUtils.getAppVersionCode(AppContext.getContext()));

        sb.append("&appName=");
        sb.append(AppConstants.APP_NAME);
        sb.append("&appId=");
        sb.append(AppConstants.APP_ID);

        if (needTimestamp) {
            sb.append("&scenes=");
            sb.append(scenes);

        }
        // activityType is appended whatever the urlType.
        sb.append("&activityType=");
        sb.append(activityType);

        if (needTimestamp) {
            sb.append("&timestamp=");
            sb.append(TimeUtils.getCurrentTime());

        } else {
            sb.append("&timestamp=" + System.currentTimeMillis());
        }

        return sb.toString();

    }

    /**
     * An empty or null baseUrl gives an empty string, not a bare suffix.
     */
    public static String appendCommonParams(String baseUrl) {

        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }


        String join = "&";
        // baseUrl is non-empty here, so only the position of "?" decides the separator.
        if (baseUrl.indexOf("?") < 1) {
            join = "?";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(join);
        sb.append("userId=" + UserInfoManager.getInstance().getUserId());
        sb.append("&deviceId=" + SolneRio.getInstance().getDeviceId());
        sb.append("&token=" + SolneRio.getInstance().getLoginToken());
        sb.append("&country=" + CountryUtils.getCountryCode());

        StringBuilder buildUrlBuilder = new StringBuilder();
        buildUrlBuilder.append(baseUrl).append(sb.toString());
        return buildUrlBuilder.toString();
    }



}
