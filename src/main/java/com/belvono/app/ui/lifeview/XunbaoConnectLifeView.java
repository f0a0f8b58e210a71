/*
 * Bridges a web page in a WebView with the VPN so the page's target address opens through a US
 * connection. goFax records the address and task id, and opens it at once if a US VPN is up.
 * Otherwise it sets faxPending and, based on the user's remaining minutes, connects, requests
 * trial traffic, or refuses. When the VPN reports CONNECTED while faxPending is set,
 * onStateChanged opens the address and clears the flag. Failures reach the page through JavaScript
 * calls or a toast. A single loading dialog spans the whole flow, and destroy resets the shared
 * state and unregisters the listener.
 */
package com.belvono.app.ui.lifeview;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import b.p.m;

import common.support.tools.analytics.Analytics;
import common.support.tools.prefs.SpUtils;
import common.ui.widget.dialog.util.DialogUtils;

import core.callback.HttpCallback;
import core.callback.VpnStateListener;
import core.user.UserInfo;
import core.util.ApiClient;
import core.util.WebNavigator;
import core.vpn.VpnManager;
import core.vpn.VpnSettings;
import core.zone.ZoneHelper;

import lib.kit.utils.app.AppUtils;
import lib.kit.utils.app.ToastUtils;
import lib.kit.utils.json.JsonUtils;
import lib.resources.strings.StringRes;
import lib.widget.dialog.loading.view.LoadingDialog;

import java.lang.ref.WeakReference;

import me.elrania.app.im.log.DTLog;
import me.elrania.app.vpn.beans.vpn.VpnState;
import me.elrania.app.vpn.beans.vpn.VpnType;

import okhttp3.Call;

import zalvidex.base.mvvm.BaseDtLifeCycler;
import zalvidex.bean.ZalviDexResponse;

public class XunbaoConnectLifeView extends BaseDtLifeCycler implements VpnStateListener {

    /**
     * Weak references so this lifecycle observer does not keep a closed page or activity alive;
     * every use must cope with them being cleared.
     */
    public WeakReference<WebView> webViewRef;

    public WeakReference<Activity> activityRef;

    /**
     * Set when goFax waits on a VPN connection; a CONNECTED state opens the page only while it is
     * true.
     */
    public boolean faxPending = false;

    public String targetUrl = "";

    public int taskId = -1;

    public LoadingDialog loadingDialog = null;

    public XunbaoConnectLifeView(Activity activity, WebView webView) {
        activityRef = new WeakReference<>(activity);
        webViewRef = new WeakReference<>(webView);
    }


    /**
     * Unregistering here stops a VPN state change after the owner is gone from opening a page or
     * touching its dialog.
     */
    @Override
    public void destroy(m owner) {
        super.destroy(owner);
        DTLog.d("XunbaoLog", "destroy");

        dismissLoading();

        faxPending = false;

        targetUrl = "";

        VpnManager.getInstance().removeListener(this);
    }

    /**
     * Requests trial traffic for a fax number; faxVpn chooses whether to connect the VPN on
     * success and whether to tell the page about failures.
     */
    public void addTraffic(String faxNumber, boolean faxVpn) {
        showUncancelableLoading();

        ApiClient.postAddTraffic(faxNumber, new HttpCallback() {


            @Override
            public void onError(Call call, Exception e, int id) {
                DTLog.i("XunbaoLog", "fax addTraffic error " + e.getMessage());
                e.printStackTrace();

                // With faxVpn false, errors are only logged.
                if (faxVpn) {
                    runJavascript("javascript:faxCannotConnectVPN()");
                    dismissLoading();
                }
            }

            @Override
            public void onSuccess(Call call, String response, int id) {

                ZalviDexResponse vpnResponse = JsonUtils.fromJson(response, ZalviDexResponse.class);
                if (vpnResponse == null) {
                    if (faxVpn) {
                        runJavascript("javascript:faxCannotConnectVPN()");
                        dismissLoading();
                    }
                    return;
                }
                if (vpnResponse.getResult() == 1) {

                    DTLog.i("XunbaoLog", "fax addTraffic success " + response);

                    // The per-number preference flag makes goFax skip asking for traffic again for
                    // this number.
                    SpUtils.putBoolean("fax_has_add_traffic" + faxNumber, true);

                    if (faxVpn) {
                        // A user who is not valid gets the fax VPN query first, and the connection
                        // waits for it to succeed; a valid user connects at once while the query
                        // is sent with no callback.
                        if (!UserInfo.getInstance().isValid()) {
                            ApiClient.queryFaxVpn(new HttpCallback() {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    runJavascript("javascript:faxCannotConnectVPN()");
                                    dismissLoading();
                                }

                                @Override
                                public void onSuccess(Call call, String response, int id) {
                                    connectVpn();
                                }
                            });
                        } else {
                            connectVpn();
                            ApiClient.queryFaxVpn(null);
                        }
                    }
                } else {
                    DTLog.i("XunbaoLog", "fax addTraffic  " + response);

                    // Code 63001 is still a failure for this attempt, but it also sets the flag,
                    // so later goFax calls treat the traffic as added.
                    if ("63001".equals(vpnResponse.getCode())) {
                        SpUtils.putBoolean("fax_has_add_traffic" + faxNumber, true);
                    }

                    if (faxVpn) {
                        runJavascript("javascript:faxCannotConnectVPN()");
                        dismissLoading();
                    }
                }
            }
        });
    }


    /**
     * evaluateJavascript is used above API 19 and loadUrl with a javascript: address at or below
     * it. A cleared WebView reference throws NullPointerException, which the catch absorbs, so the
     * script is silently dropped.
     */
    public void runJavascript(String script) {

        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                webViewRef.get().evaluateJavascript(script, new ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String value) {

                    }

                });
            } else {
                webViewRef.get().loadUrl(script);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissLoading() {
        DialogUtils.dismiss(loadingDialog);
    }

    /**
     * Forces the US zone before connecting, and re-registers the listener so it is held exactly
     * once however often this runs.
     */
    public void connectVpn() {
        DTLog.i("XunbaoLog", "goConnect " + Thread.currentThread());

        showLoading(true);

        VpnSettings.setZone("US");

        VpnManager.getInstance().removeListener(this);
        VpnManager.getInstance().addListener(this);

        try {
            // A non-null intent means the system VPN permission is still needed. The method then
            // asks for it with request code 1001 and returns without connecting, leaving the
            // cancelable loading dialog up. If the activity is gone it goes on and tries to
            // connect anyway.
            Intent intent = VpnService.prepare(AppUtils.getContext());
            if (intent != null) {
                DTLog.i("XunbaoLog", "vpn need permission");
                if (activityRef.get() != null) {
                    activityRef.get().startActivityForResult(intent, 1001);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // When the VPN is not disabled it is first prepared, and the connect call waits 1000 ms. A
        // disabled VPN connects at once.
        if (VpnManager.getInstance().getState() != VpnState.DISABLED) {
            VpnManager.getInstance().prepare("FaxGoClick");

            AppUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Analytics.getInstance().logEvent("TouchConnect", "From", "FaxGoClick");
                    VpnManager.getInstance().connect("FaxGoClick", VpnType.VIDEO);

                    showLoading(true);
                }
            }, 1000L);
        } else {
            Analytics.getInstance().logEvent("TouchConnect", "From", "FaxGoClick");
            VpnManager.getInstance().connect("FaxGoClick", VpnType.VIDEO);
            showLoading(true);
        }
    }


    /**
     * Returns 1 when the request is settled here: the page opened right away, or it was refused
     * for low time with traffic already added. Returns 0 for empty input and while a connection or
     * traffic request is still pending.
     */
    public int goFax(String faxNumber, String targetUrl, int taskId) {
        DTLog.i("XunbaoLog", "goFax:" + faxNumber);

        if (TextUtils.isEmpty(faxNumber) || TextUtils.isEmpty(targetUrl)) {
            runJavascript("javascript:faxCannotConnectVPN()");
            return 0;
        }

        this.taskId = taskId;
        this.targetUrl = targetUrl;

        boolean connectedVpn = VpnManager.getInstance().isConnected();

        String vpnZone = ZoneHelper.getInstance().getZone();

        // Already connected in the US zone: no pending state is needed, so the address opens
        // directly.
        if (connectedVpn && vpnZone.equals("US")) {
            DTLog.i("XunbaoLog", "goFax: has connect us zone");

            dismissLoading();

            openOutWebPage();

            //点击时已经连接上vpn了，直接打开网址
            return 1;
        } else {
            faxPending = true;

            // The expiry time is compared with the clock in seconds. A value of 0 or less leaves
            // leftSeconds at 0, and an already-passed expiry gives a negative count.
            long vpnExpireTime = UserInfo.getInstance().getExpireTime();
            long leftSeconds = 0L;

            if (vpnExpireTime > 0) {
                leftSeconds = vpnExpireTime - System.currentTimeMillis() / 1000;
            }

            // Integer division to minutes truncates: 599 seconds remaining becomes 9 minutes, so
            // it takes the at-most-10 path. 1500 seconds becomes 25, which connects now and, if
            // traffic is not yet added, requests it without connecting again.
            leftSeconds = leftSeconds / 60;

            DTLog.i("XunbaoLog", "剩余时长分钟：" + leftSeconds);
            // Under 30 minutes: with more than 10 it connects now. Traffic not yet added is then
            // requested, and it connects on success only at 10 or below. Traffic already added
            // with 10 or below refuses the page.
            if (leftSeconds < 30) {
                if (leftSeconds > 10) {//剩余多于10分钟时，马上连接
                    connectVpn();
                }

                boolean hasAddTraffic = SpUtils.getBoolean("fax_has_add_traffic" + faxNumber, false);
                DTLog.i("XunbaoLog", faxNumber + "是否添加流量：" + hasAddTraffic);

                //如果没有测试流量没有添加
                if (!hasAddTraffic) {
                    //剩余时长不超过10分钟时，添加流量后再连接
                    addTraffic(faxNumber, leftSeconds <= 10);
                } else {
                    //添加过测试流量，但是剩余时长不超过10分钟
                    if (leftSeconds <= 10) {//剩余时长不超过10分钟，提示不能打开
                        runJavascript("javascript:faxCannotConnectVPN()");
                        // Clearing the pending flag here means a later CONNECTED state will not
                        // open the refused address.
                        faxPending = false;
                        return 1;
                    }
                }
            } else {//剩余时长不少于30分钟直接连接vpn
                connectVpn();
            }
        }

        return 0;
    }

    /**
     * Does nothing if the activity is gone. Otherwise it tells the page, opens the saved address,
     * sets the out flag and logs the task id.
     */
    public void openOutWebPage() {

        if (activityRef.get() != null) {

            runJavascript("javascript:xunbaoOpenOutWebPage()");

            WebNavigator.openUrl(activityRef.get(), targetUrl);

            VpnSettings.setOutFlag(true);

            Analytics.getInstance().logEvent("go_google", "from", VpnSettings.getFlag() + "",
                    "taskId", taskId + "");
        }
    }

    public void showUncancelableLoading() {
        showLoading(false);
    }


    /**
     * The loading dialog is created once and reused, with only its cancelable setting changed, and
     * show is skipped if it is already visible. Nothing is shown for a finishing activity.
     */
    public void showLoading(boolean cancelable) {
        try {
            if (activityRef.get() != null && activityRef.get().isFinishing()) {
                return;
            }

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activityRef.get());
            }
            loadingDialog.setCancelable(cancelable);

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStateChanged(VpnState state) {
        if (state == null) {
            return;
        }

        if (state == VpnState.CONNECTED) {
            DTLog.i("XunbaoLog", "onStateChanged connected ");

            // The flag is cleared before posting, so repeated CONNECTED reports open the address
            // only once. The zone is reset to empty once the connection is up.
            if (faxPending) {
                faxPending = false;
                VpnSettings.setZone("");
                VpnSettings.setConnectingFlag(true);
                VpnSettings.setConnectedFlag(true);

                AppUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        openOutWebPage();
                    }
                });
            }

        } else if (state == VpnState.CONNECTING) {
            DTLog.i("XunbaoLog", "onStateChanged connecting ");

            VpnSettings.setConnectingFlag(false);

            if (faxPending) {

                VpnSettings.setZone("");

                AppUtils.post(new Runnable() {

                    @Override
                    public void run() {

                    }
                });
            }

        } else if (state == VpnState.DISABLED) {
            // A disabled VPN only closes the dialog; faxPending stays set, so a later connection
            // can still open the page.
            VpnSettings.setConnectingFlag(false);
            DTLog.i("XunbaoLog", "onStateChanged disable ");

            if (faxPending) {
                AppUtils.post(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        }
    }

    @Override
    public void onDisconnected(int result) {
        DTLog.i("XunbaoLog", "onDisconnected " + result);

        // faxPending is not cleared here. Result -44 is reported to the page, and any other result
        // shows a failure toast.
        if (faxPending) {
            VpnSettings.setZone("");

            if (result == -44) {
                runJavascript("javascript:faxCannotConnectVPN()");
            } else {
                ToastUtils.show(AppUtils.getString(StringRes.fax_connect_failed));
            }
        }
    }

    @Override
    public void onIpChanged(int code) {
        DTLog.d("XunbaoLog", "onIpChanged  " + code);
    }
}
