/*
 * JavaScript bridge for a web page hosted in a DTActivity. launchSkyLink parses a JSON string into
 * a WebActionBean and dispatches on the function name, compared case-insensitively. Depending on
 * the name it opens an external browser, shares or invites through MotivationalHelper, finishes
 * the activity, or starts the main or support activity. The overridden exit, sendEvent and action
 * methods have empty bodies.
 */
package app.web.js;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.belvono.app.js.IJsMonitor;
import com.pellezo.vpn.app.ui.activity.ForceSupportActivity;

import lib.im.app.core.web.page.launch.external.BrowserLauncher;
import util.common.base.tools.JsonUtils;

import me.zalvidex.base.js.BaseJsInterface;

import zalvidex.base.DTActivity;
import zalvidex.bean.WebActionBean;
import zalvidex.bean.WebActionParamBean;

import ui.motivational.MotivationalHelper;

import base.config.AppConstants;

/**
 * Activity中与js交互的接口
 */
public class WebJsInterface implements BaseJsInterface {

    /**
     * Host activity used to open pages and start or finish screens; the constructor sets it.
     */
    public DTActivity activity;
    public IJsMonitor jsMonitor;

    public WebJsInterface(DTActivity activity) {
        this.activity = activity;
    }

    public void setJsMonitor(IJsMonitor jsMonitor) {
        this.jsMonitor = jsMonitor;
    }

    @Override
    @JavascriptInterface
    public void exit() {

    }

    @Override
    @JavascriptInterface
    public void sendEvent(String category, String action, String label, long value) {

    }

    @Override
    @JavascriptInterface
    public void action(String arg) {
    }

    /**
     * Returns without doing anything when parsing yields null or no function name; an unmatched
     * name also does nothing.
     */
    @JavascriptInterface
    public void launchSkyLink(String param) {
        Log.i("VpnWebInterface", "launchSkyLink: param = " + param);

        WebActionBean webActionBean = JsonUtils.fromJson(param, WebActionBean.class);
        if (webActionBean == null || webActionBean.getFunctionName() == null) {
            return;
        } else {
            //解析参数
            String functionName = webActionBean.getFunctionName();
            WebActionParamBean paramsDic = webActionBean.getParamsDic();
            if (functionName.equalsIgnoreCase("jumpInAppWeb")) {
                // Title and url are each null when paramsDic is missing.
                String title = paramsDic != null ? paramsDic.getTitle() : null;
                String jumpUrl = paramsDic != null ? paramsDic.getUrl() : null;

                if (TextUtils.isEmpty(jumpUrl)) {
                    return;
                }
                return;
            } else if (functionName.equalsIgnoreCase("JumpOutAppWeb")) {
                String jumpUrl = paramsDic != null ? paramsDic.getUrl() : null;
                // A missing or empty url is ignored rather than opened.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    BrowserLauncher.open(this.activity, jumpUrl);
                }
            } else if (functionName.equalsIgnoreCase("share")) {
                //发送分享请求
                MotivationalHelper.getInstance().share(this.activity);
            } else if (functionName.equalsIgnoreCase("exit")) {
                //关闭当前应用内web页面
                if (this.activity != null) {
                    this.activity.finish();
                }
            } else if (functionName.equalsIgnoreCase("purchase")) {
                //不做处理
            } else if (functionName.equalsIgnoreCase("openInstagram")) {
                // Only a null url is rejected here, so an empty url still reaches BrowserLauncher,
                // unlike the JumpOutAppWeb branch.
                if (webActionBean.getParamsDic() != null && webActionBean.getParamsDic().getUrl() != null) {
                    BrowserLauncher.open(this.activity, webActionBean.getParamsDic().getUrl());
                }
            } else if (functionName.equalsIgnoreCase("exitInMain")) {
                if (this.activity != null) {
                    // Starts the activity class named by AppConstants.MAIN_ACTIVITY; the current
                    // activity is not finished.
                    Intent intent = new Intent(this.activity, AppConstants.MAIN_ACTIVITY);
                    this.activity.startActivity(intent);
                }
            } else if (functionName.equalsIgnoreCase("invite")) {
                if (paramsDic != null) {
                    // The url passed may be null, since only paramsDic is checked.
                    MotivationalHelper.getInstance().invite(this.activity,paramsDic.getUrl());
                }
            } else if (functionName.equalsIgnoreCase("support")) {
                // Starts ForceSupportActivity from the host activity.
                Intent intent = new Intent(this.activity, ForceSupportActivity.class);
                this.activity.startActivity(intent);
            }
        }
    }



}
