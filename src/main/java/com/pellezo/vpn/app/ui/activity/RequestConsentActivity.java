/*
 * Runs the account deactivation flow for the user. Tapping the request row checks the network and
 * shows a warning dialog, then a yes/no confirmation, and then sends a deactivate request through
 * SolneRio. While that request is pending, a waiting dialog and a one-shot timer run. The reply
 * arrives as a DTDeactivResponse event on the main thread through EventBus, which dismisses the
 * dialog and, on success, clears the session. The activity registers with EventBus in initView and
 * unregisters in onDestroy, and the waitingDialog and timer fields are shared state that
 * dismissWaitingDialog resets.
 */
package com.pellezo.vpn.app.ui.activity;

import android.content.DialogInterface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import common.res.app.R;
import common.ui.kit.util.StatusBarUtils;
import common.ui.kit.util.ToastUtils;

import com.belvono.app.ui.activity.VpnHtmlActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.greenrobot.event.EventBus;

import analytics.Analytics;
import app.solnerio.SolneRio;
import feature.app.core.base.config.AppInfo;
import feature.app.core.base.dialog.AlertHelper;
import feature.app.core.base.dialog.DialogUtils;
import feature.app.core.base.dialog.WaitingDialog;
import feature.app.core.base.session.SessionUtils;
import vpn.manager.SubscriptionManager;

import me.elrania.app.im.datatype.DTDeactivResponse;
import me.elrania.app.im.datatype.DTDeactiveSelf;
import me.elrania.app.im.log.DTLog;
import me.elrania.app.im.manager.NetworkMonitor;
import me.elrania.app.im.util.DTTimer;

import zalvidex.base.DTActivity;
import zalvidex.base.SkyActivity;

/**
 * 申请账号注销。
 */
public class RequestConsentActivity extends SkyActivity implements View.OnClickListener {

    /**
     * Shows the consent text with its clickable policy link, and is built by setupConsentText.
     */
    public TextView consentText;
    /**
     * Set by showWaitingDialog and closed by dismissWaitingDialog.
     */
    public WaitingDialog waitingDialog;

    /**
     * The pending request's timeout timer, which is nulled after it is stopped so later dismiss
     * calls skip it.
     */
    public DTTimer timer;

    @Override
    public void initParams() {

    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBar(this, true);
        
        setContentView(R.layout.activity_request_consent);
        findViewById(R.id.view_back).setOnClickListener(this);
        consentText = findViewById(R.id.tv_consent);
        findViewById(R.id.ll_request_consent).setOnClickListener(this);
        
        // Must run after consentText is looked up above, or setText would hit a null view.
        setupConsentText();
        Analytics.getInstance().logEvent("DeactivateShow");
        // Registering here lets onEventMainThread receive the deactivate response, and the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }
    
    @Override
    public void initData() {
    }

    /**
     * Joins two strings and styles everything from the first "About" to the end as a blue,
     * underlined, clickable link to the policy page. For "Read About", start is 5 and end is 10.
     * If "About" is absent, indexOf gives -1, setSpan throws, and the catch shows the plain text
     * instead.
     */
    public final void setupConsentText() {
        String text = getString(R.string.request_consent_switch_about) + getString(R.string.request_consent_about);
        try{
            int start = text.indexOf("About");
            int end = text.length();
            SpannableString spannable = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.sky_text_blue));
            //添加点击事件
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    VpnHtmlActivity.open(RequestConsentActivity.this, SubscriptionManager.getInstance().getPolicyUrl());
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    // Turns off the ClickableSpan's own underline, so the underline comes from the
                    // UnderlineSpan added below.
                    ds.setUnderlineText(false);
                }
            },start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //添加下划线
            spannable.setSpan(new UnderlineSpan(),start,end,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(span,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //构建 TextView
            consentText.setText(spannable);
            // Without LinkMovementMethod the ClickableSpan would not receive taps.
            consentText.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            consentText.setText(text);
        }

    }

    /**
     * Does nothing when the network is down. Otherwise it shows a 30 second waiting dialog whose
     * timeout only logs a failure, and the sent request is not withdrawn.
     */
    public final void deactivate() { //调用注销接口。
        if (NetworkMonitor.getInstance().isNetworkAvailable()) {
            Analytics.getInstance().logEvent("DeactivateStart");
            showWaitingDialog(30000, R.string.deactivating, new DTActivity.TimeoutListener() {
                @Override
                public void onTimeout() {
                    Analytics.getInstance().logEventWithParam("DeactivateFailed", "Reason", "timeout");
                }
            });
            // The result comes back asynchronously as a DTDeactivResponse event handled by
            // onEventMainThread.
            SolneRio.getInstance().deactivateSelf(new DTDeactiveSelf());
        }
    }

    /**
     * The last step before the request: "no" only logs a cancel, and "yes" dismisses the dialog
     * and calls deactivate.
     */
    public final void showDeactivateConfirm() { //显示注销用户的确认界面。
        dialogManager.addDialog(AlertHelper.create(this,
                getString(R.string.more_warning_deactivate_confirm_title),
                getString(R.string.more_warning_deactivate_confirm, AppInfo.appName),
                null,
                getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DialogUtils.dismiss(dialogInterface);
                        Analytics.getInstance().logEvent("DeactivateCancel");
                    }
                },
                getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        DialogUtils.dismiss(dialogInterface);
                        deactivate();
                    }
                }));
    }

    /**
     * Called from the timer, the response handler, onDestroy and the start of showWaitingDialog,
     * so it must tolerate a null timer or an already closed dialog. Exceptions are logged to DTLog
     * and Crashlytics, not rethrown.
     */
    public void dismissWaitingDialog() {
        DTLog.i("RequestConsentActivity", "dismissWaitingDialog");
        try {
            if (timer!= null) {
                timer.stopTimer();
                timer = null;
            }
            
            DialogUtils.dismissDialog(waitingDialog);
        } catch (Exception e) {
            DTLog.i("RequestConsentActivity", "dismissWaitingDialog Exception " + e);
            FirebaseCrashlytics.getInstance().log("DtActivity dismissWaitingDialog " + e);
        }
        
    }

    public final void handleDeActiveResponse(DTDeactivResponse response) {
        DTLog.i("RequestConsentActivity", "handleDeActiveResponse " + response);
        // Closing the dialog first also stops the timer, so a late timeout cannot log a second
        // failure.
        dismissWaitingDialog();
        // Error codes 0 and 60011 count as success; any other code is logged as a failure with the
        // code as the reason and keeps the session.
        if (response.getErrCode() != 0 && response.getErrCode() != 60011) {
            Analytics.getInstance().logEventWithParam("DeactivateFailed", "Reason", response.getErrCode() + "");
            return;
        }
        
        Analytics.getInstance().logEvent("DeactivateSuccess");
        //注销后清除所有信息。
        SessionUtils.clearSession();
    }

    /**
     * The first step after tapping the request row: with no network it only shows a toast, and
     * otherwise "OK" leads to showDeactivateConfirm.
     */
    public final void showDeactivateWarning() {
        if (!NetworkMonitor.getInstance().isNetworkAvailable()) {
            ToastUtils.show(R.string.operation_not_allowed_network_poor);
        } else {
            Analytics.getInstance().logEvent("DeactivateStart");

            String title = getString(R.string.warning);
            String msg = getString(R.string.deactive_desc_str_content);

            String buttonLeftStr = getString(R.string.cancel);
            String buttonRightStr = getString(R.string.common_ok);

            DialogInterface.OnClickListener leftListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    DialogUtils.dismiss(dialogInterface);
                    Analytics.getInstance().logEvent("DeactivateCancel");
                }
            };

            DialogInterface.OnClickListener rightListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogUtils.dismiss(dialog);
                    showDeactivateConfirm();
                }
            };
            
            AlertHelper.create(RequestConsentActivity.this, title, msg, null,
                    buttonLeftStr, leftListener, buttonRightStr, rightListener);
        }
    }
    /**
     * Clears any earlier dialog and timer first, so at most one timer is pending. A messageId of
     * zero or less gives an empty message. If the activity is finishing, no dialog is shown but
     * the timer still starts. A timeoutMillis of zero or less falls back to 15 seconds, and
     * deactivate passes 30000, which gives 30 seconds.
     */
    public void showWaitingDialog(int timeoutMillis, int messageId, final DTActivity.TimeoutListener callback) {
        dismissWaitingDialog();
        String msg = "";
        if (messageId > 0) {
            msg = this.getResources().getString(messageId);
        }

        if (!this.isFinishing()) {
            waitingDialog = new WaitingDialog(this, msg);
            waitingDialog.show();
        }
        int delayMillis = 15 * 1000;
        if (timeoutMillis > 0) {
            delayMillis = timeoutMillis;
        }
        
        timer = new DTTimer(delayMillis
                , false, new DTTimer.Listener() {
            @Override
            public void onTimer(DTTimer timer) {
                DTLog.i("RequestConsentActivity", "onTimer ");

                // Dismisses before the callback, so the timeout listener runs with the dialog
                // already gone and the timer cleared.
                dismissWaitingDialog();
                if (callback != null) {
                    callback.onTimeout();
                }

                
            }
        });

        timer.startTimer();

    }

    @Override
    public void onClick(View v) {
        // Routes the back view to finish and the request row to the start of the deactivation
        // flow.
        int id = v.getId();
        if (id == R.id.view_back) {
            finish();
        } else if (id == R.id.ll_request_consent){
            showDeactivateWarning();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops a pending timer so it cannot fire on a destroyed activity.
        dismissWaitingDialog();
    }

    //////事件区
    public void onEventMainThread(DTDeactivResponse response) {
        // A null event is ignored rather than passed to handleDeActiveResponse, which would
        // dereference it.
        if (response == null) {
            return;
        }
        handleDeActiveResponse(response);
    }
}
