/*
 * Collects a support request: the user picks one of five categories, types a message, chooses
 * whether to attach diagnostic logs, and submits. initView builds the form and the category chips.
 * Each chip reports taps through onItemClick, which records the chosen name and restyles the
 * chips. On submit the category, text and log choice are copied into fields. SendLogTask then, off
 * the main thread, zips earlier logs, tries to translate the text and passes everything to
 * FeedbackSender, with a loading indicator shown around the work. Analytics events are logged when
 * the screen opens, when the log option changes and on submit.
 */
package com.pellezo.vpn.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import core.common.utils.app.AppContext;
import common.ui.kit.util.StatusBarUtils;
import core.res.app.R;
import core.vpn.app.base.listener.OnSupportItemClickListener;
import core.vpn.app.base.utils.KeyboardUtils;

import com.pellezo.vpn.app.widget.SupportPageItemView;
import com.google.android.flexbox.FlexboxLayout;

import vpn.app.core.base.user.UserInfoManager;
import lib.im.app.core.util.FeedbackSender;
import lib.im.app.core.util.LogConfig;
import lib.im.app.core.util.ScreenUtils;
import lib.im.app.core.util.TranslateUtils;
import analytics.Analytics;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.elrania.app.im.log.DTLog;
import me.elrania.app.im.view.AlphaTextView;

import zalvidex.base.SkyActivity;

public class ForceSupportActivity extends SkyActivity implements View.OnClickListener, OnSupportItemClickListener {
    public View layoutView;

    public FlexboxLayout categoryLayout;
    public ScrollView scrollView;

    /**
     * Changes on every chip tap. It stays null until a chip reports a tap.
     */
    public String selectedCategory;
    /**
     * The category copied at submit time, which the background task sends.
     */
    public String submitCategory;
    /**
     * Holds the submitted text. The background task may replace it with translated text before
     * sending.
     */
    public String content = "";
    /**
     * Defaults to true but is overwritten with the checkbox state on each submit.
     */
    public boolean sendLog = true;

    public EditText contentInput;
    public CheckBox logCheckBox;
    public AlphaTextView submitView;

    @Override
    public void initEvent() {
        // Depends on initView having already assigned submitView. Otherwise this line throws a
        // NullPointerException.
        submitView.setOnClickListener(this);
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBar(this, false);
        setContentView(R.layout.ui_vpn_support_view);
        // Resize mode shrinks the window when the keyboard opens, so the input and the submit
        // button stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        contentInput = findViewById(R.id.et_content);
        logCheckBox = findViewById(R.id.cb_log);
        // Removes the default checkbox graphic from the log option.
        logCheckBox.setButtonDrawable(android.R.color.transparent);
        submitView = findViewById(R.id.tv_submit);
        scrollView = findViewById(R.id.scroview);
        findViewById(R.id.view_back).setOnClickListener(this);
        ScreenUtils.setupWindow(this);
        TextView tvTitle = findViewById(R.id.view_title);
        tvTitle.setText(R.string.support);
        logCheckBox.setText(getString(R.string.sky_senddiagnostic));

        layoutView = findViewById(R.id.ll_view);

        Analytics.getInstance().logEvent("FacebookShow");

        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Hides the keyboard on touch down and on drag. Returning false lets the scroll view still
        // handle the gesture.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        KeyboardUtils.hideKeyboard(ForceSupportActivity.this, contentInput);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        KeyboardUtils.hideKeyboard(ForceSupportActivity.this, contentInput);
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                }
                return false;
            }
        });


        categoryLayout = findViewById(R.id.box_layout);
        // The order of addView fixes chip order. Child 0 is the network item, which the posted
        // runnable below selects.
        categoryLayout.addView(createCategoryItem(AppContext.getString(R.string.magic_vpn_support_network)));
        categoryLayout.addView(createCategoryItem(AppContext.getString(R.string.magic_vpn_support_product)));
        categoryLayout.addView(createCategoryItem(AppContext.getString(R.string.magic_vpn_support_purchase)));
        categoryLayout.addView(createCategoryItem(AppContext.getString(R.string.magic_vpn_support_suggest)));
        categoryLayout.addView(createCategoryItem(AppContext.getString(R.string.magic_vpn_support_other)));
        // Posted so the selection runs after this setup finishes on the main thread. The cast
        // holds because only SupportPageItemView children are added.
        categoryLayout.post(new Runnable() {
            @Override
            public void run() {
                SupportPageItemView firstItem = (SupportPageItemView) categoryLayout.getChildAt(0);
                firstItem.select();
            }
        });

        logCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Logs the new checked state as the string "true" or "false".
                Analytics.getInstance().logEvent("ClickCancelSendLog", "Result", String.valueOf(isChecked));
            }
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Binding with this as the listener routes the chip's taps to onItemClick.
     */
    public SupportPageItemView createCategoryItem(String name) {
        SupportPageItemView item = new SupportPageItemView(this);
        item.bind(name, this);
        return item;
    }

    public final void submitFeedback() {
        try {
            Analytics.getInstance().logEvent("ClickSubmit", "Result", "sendLog:" + String.valueOf(sendLog));
            // Runs on the shared thread pool instead of AsyncTask's default serial executor, so
            // other queued tasks cannot delay it.
            new SendLogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to start the task is logged to analytics with its message. No loading
            // indicator was shown, so none needs hiding.
            Analytics.getInstance().logEvent("SubmitFailed", "Result", e.getMessage());
        }
    }

    @Override
    public void onItemClick(View view, String name) {
        selectedCategory = name;
        // Example: tapping the third chip styles child 2 as selected and the other four as
        // unselected. The cast assumes every child is a chip.
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            if (view != null && view == categoryLayout.getChildAt(i) && view instanceof SupportPageItemView) {
                ((SupportPageItemView) view).setStyleView(true);
            } else {
                ((SupportPageItemView) categoryLayout.getChildAt(i)).setStyleView(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the result. No request code is handled here.
        DTLog.i("MagicVpnSupportActivityLog", "requestCode:" + requestCode + " resultCode:" + resultCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                KeyboardUtils.hideSoftInput(this);
                // Copies the form state into fields before the task starts, so the background
                // thread reads values fixed at submit time.
                submitCategory = selectedCategory;
                content = contentInput.getText().toString();
                sendLog = logCheckBox.isChecked();
                submitFeedback();
                break;
            case R.id.view_back:
                // Back leaves the screen, and any task already running carries on.
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DTLog.i("MagicVpnSupportActivityLog", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        DTLog.i("MagicVpnSupportActivityLog", "onResume");
    }

    @SuppressLint("StaticFieldLeak")
    public class SendLogTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        public Void doInBackground(Void... voids) {
            DTLog.i("MagicVpnSupportActivityLog", "SendEmailTaskForZipLogTask");
            // Zips earlier logs in the configured log folder before the subject is built and the
            // feedback is sent.
            DTLog.zipPreviousLogs(LogConfig.logFolder, false, false);
            long currentTime = System.currentTimeMillis();
            Date date = new Date(currentTime);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The subject is the user id, a space, then the local time formatted as yyyy-MM-dd
            // HH:mm:ss.
            String subject = UserInfoManager.getInstance().getUserId() + " " + simpleDateFormat.format(date);
            try {
                // A null or empty message skips translation and is sent as it is.
                if (content != null && !content.isEmpty()) {
                    String tranStr = content;
                    // The text is URL-encoded before translation. A non-null result replaces
                    // content, while null keeps the original text as typed.
                    tranStr = URLEncoder.encode(tranStr, "UTF-8");
                    tranStr = TranslateUtils.translate(tranStr);
                    if (tranStr != null) {
                        content = tranStr;
                    } else {
                        DTLog.i("MagicVpnSupportActivityLog", "not translate");
                    }

                }


            } catch (Exception e) {
                // Encoding or translation errors are logged and content keeps the typed text, so
                // sending still goes ahead.
                DTLog.i("MagicVpnSupportActivityLog", "UnsupportedEncodingException auto translate");
                e.printStackTrace();
            }
            // Sends from the background thread using the category, text and log flag captured at
            // submit.
            FeedbackSender.sendFeedback(ForceSupportActivity.this, subject, content, sendLog, submitCategory);
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after the send returns and removes the indicator shown in
            // onPreExecute.
            hideLoading();
        }
    }
}
