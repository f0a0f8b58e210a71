/*
 * Runs the daily reward tasks (watch a video ad, share, or a "lucky" free task) that grant premium
 * hours, and tracks how often each is used per day. attach loads the config and registers for
 * events. promptTask (system-triggered) or resumeTask (user-triggered) picks a dialog from the
 * remaining daily counts. Confirming a dialog plays a cached ad, opens the plan page, or launches
 * an ad activity. Completion arrives through onAdClosed or through onShareReturned, which call
 * requestReward. A granted reward updates the premium expiry and then handleTaskReward records the
 * use and shows a success dialog. The activity, taskConfig, triggerMode and the static share
 * fields are shared state across all of these.
 */
package ui.motivational;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import app.ads.task.guide.popup.TaskGuidePopup;
import app.watchvideo.WatchVideoAdListener;
import app.watchvideo.WatchVideoAdManager;

import core.common.utils.app.AppContext;
import me.elrania.abcnew.tool.R;
import feature.app.core.base.dialog.DialogUtils;
import app.ui.main.task.dialog.TaskDialog;
import app.ui.main.task.dialog.TaskRewardDialog;

import com.pellezo.vpn.app.ui.activity.ForceDefaultAdActivity;

import de.greenrobot.event.EventBus;

import adsdk.core.base.model.config.AdConfig2;
import common.ui.kit.util.ToastUtils;
import analytics.Analytics;
import framework.common.lib.prefs.KeyValueStore;
import framework.common.lib.prefs.UserPrefs;
import lib.tools.common.util.TypeUtils;

import vpn.event.NoBalanceDisconnectEvent;
import vpn.event.TaskAvailabilityEvent;
import vpn.http.HttpCallback;
import vpn.manager.SubscriptionManager;
import vpn.util.HttpApi;
import util.common.base.tools.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.elrania.app.im.log.DTLog;

import okhttp3.Call;

import zalvidex.bean.MotivationalTaskBean;
import zalvidex.bean.RewardBean;

/**
 * One shared instance, reached through getManager. It is its own video-ad listener, so it must be
 * registered with WatchVideoAdManager before a cached video plays.
 */
public class MotivationalTaskManager implements WatchVideoAdListener {
    /**
     * The two values triggerMode can take. getTriggerModeName turns them into the analytics names
     * "passive" and "initiative".
     */
    public final int passiveMode = 1; // 被动触发
    public final int initiativeMode = 0;
    /**
     * resumeTask sets this to initiative and promptTask sets it to passive before any dialog
     * shows. It is read later when display, click and ad-show events are logged.
     */
    public int triggerMode = initiativeMode;

    public Activity activity;
    /**
     * Reloaded from SubscriptionManager on every entry point. While it is null, no task dialog
     * shows and every remaining-count method returns 0.
     */
    public MotivationalTaskBean taskConfig;
    public TaskListener listener;
    /**
     * Zero means no background time is being measured. onAppPaused stamps it while a share is in
     * progress, and onShareReturned reads it and resets it to 0.
     */
    public long pendingShareStartMillis;

    /**
     * Static so that markShareStarted, which is static, can set it without the instance. It stays
     * true from markShareStarted until onShareReturned clears it.
     */
    public static boolean shareInProgress;
    /**
     * Set true by onShareReturned and false by onAppPaused. A NoBalanceDisconnectEvent only
     * prompts a task while this is true.
     */
    public boolean inMainPage;
    public static String lastShareTarget;
    public static long lastShareStartMillis;

    public TaskGuidePopup taskGuide;

    public MotivationalTaskManager() {
    }

    /**
     * Holder idiom: INSTANCE is built the first time getManager touches this nested class.
     */
    public static final class InstanceHolder {
        public static final MotivationalTaskManager INSTANCE = new MotivationalTaskManager();

        public static MotivationalTaskManager getInstance() {
            return INSTANCE;
        }
    }

    public static MotivationalTaskManager getManager() {
        return InstanceHolder.getInstance();
    }

    /**
     * User-initiated entry. Unlike promptTask, it neither skips users with an active plan nor
     * counts lucky tasks. It shows the unavailable dialog only when both the video count and the
     * share count are used up.
     */
    public void resumeTask(Activity activity) {
        this.activity = activity;
        loadTaskConfig();
        if (taskConfig == null) {
            DTLog.i("ForceMotivationalTaskManager", "Motivational Task config is null");
            return;
        }

        int usableVideoTimes = remainingVideoTimes();
        int usableShareTimes = remainingShareTimes();

        DTLog.i("ForceMotivationalTaskManager", "remaining time---video:" + usableVideoTimes);
        DTLog.i("ForceMotivationalTaskManager", "remaining time---share:" + usableShareTimes);


        // Set before any dialog is built, so its display and click events are tagged "initiative".
        triggerMode = initiativeMode;

        // 视频和分享次数都用完了，就显示不可用弹框。
        if (usableVideoTimes <= 0 && usableShareTimes <= 0) {
            showVideoTaskUnavailable();
            return;
        }


        // Unlike showTaskGuide, this path never falls back to the lucky dialog. It also increments
        // the persisted pop counter.
        showFirstTaskGuide();
    }

    /**
     * Registration lets onEventMainThread receive disconnect and availability events; detach
     * undoes it. The catch keeps a failed registration, such as a repeated attach, from crashing
     * the caller.
     */
    public void attach(Activity context) {
        this.activity = context;
        loadTaskConfig();
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 尝试触发任务，触发过返回true，没有触发返回false
    public boolean promptTask(Activity context) {
        if (context == null) {
            return false;
        }

        this.activity = context;
        // 已经有套餐不触发
        if (hasActivePlan()) {
            return false;
        }
        // The config loads only after the plan check, so users with a plan never touch it here.
        loadTaskConfig();

        if (taskConfig == null) {
            DTLog.i("ForceMotivationalTaskManager", "Motivational Task config is null");
            return false;
        }

        int usableVideoTimes = remainingVideoTimes();
        int usableShareTimes = remainingShareTimes();
        int usableLucky = remainingLuckyTimes();

        DTLog.i("ForceMotivationalTaskManager", "remaining time---video:" + usableVideoTimes);
        DTLog.i("ForceMotivationalTaskManager", "remaining time---share:" + usableShareTimes);
        DTLog.i("ForceMotivationalTaskManager", "remaining time---luck:" + usableLucky);

        // Marks the following dialogs and any ad played from them as "passive" in analytics.
        triggerMode = passiveMode;

        // 隐藏上一个引导
        hideTaskGuide();

        // All three counts are checked here, so a remaining lucky task alone still leads to
        // showTaskGuide.
        if (usableVideoTimes <= 0 && usableShareTimes <= 0  && usableLucky <= 0){
            showVideoTaskUnavailable();
            return true;
        }

        showTaskGuide();
        return true;
    }

    public void hideTaskGuide() {
        try {
            if(null != taskGuide) {
                DTLog.i("ForceMotivationalTaskManager", "showTaskGuide has show");
                throw null;
            }
            DTLog.i("ForceMotivationalTaskManager", "hideTaskGuide ");


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * A video task counts only when an ad is already cached; lucky tasks are not counted. Example:
     * 2 videos left, no ad ready and 0 shares left gives false.
     */
    public boolean hasTaskAvailable() {
        loadTaskConfig();
        if (taskConfig == null) {
            return false;
        }
        return (remainingVideoTimes() > 0 && WatchVideoAdManager.getInstance().isVideoReady()) || remainingShareTimes() > 0;
    }

    /**
     * An expiry of -1 means the status is unknown. It triggers a server sync and is treated as no
     * plan for now.
     */
    public final boolean hasActivePlan() {
        long expire = SubscriptionManager.getInstance().getPremiumExpireTime();
        if (expire == -1) {
            syncPlanStatus();
            return false;
        }
        // The expiry is in seconds and is scaled to milliseconds before comparing. Example: expire
        // 1,700,000,000 becomes 1,700,000,000,000 ms, and the plan is active while that is later
        // than now.
        return expire * 1000 - System.currentTimeMillis() > 0;
    }

    /**
     * Order of preference: the video dialog if an ad is cached, otherwise the share dialog,
     * otherwise the loading dialog. The preload runs whenever videos remain, so a later prompt can
     * find an ad ready.
     */
    public final void showFirstTaskGuide() {
        if (remainingVideoTimes() > 0) {
            DTLog.i("ForceMotivationalTaskManager", "is has video cached: " + WatchVideoAdManager.getInstance().isVideoReady());
            if (WatchVideoAdManager.getInstance().isVideoReady()) {
                showVideoTaskDialog();
            } else {
                if (remainingShareTimes() > 0) {
                    showShareTaskDialog();
                } else {
                    showLoadingDialog();
                }
            }
            WatchVideoAdManager.getInstance().preloadAd();
        } else {
            showShareTaskDialog();
        }

        // Counted on every call, even when the dialog was skipped because the activity is
        // finishing.
        int popTimes = KeyValueStore.getInt("motivationalTaskPopTimes") + 1;
        KeyValueStore.putInt("motivationalTaskPopTimes", popTimes);

        DTLog.i("ForceMotivationalTaskManager", "showTaskGuide, click watchvideo " + popTimes);
    }

    /**
     * Same order as showFirstTaskGuide, with the lucky dialog as the last fallback. It is reached
     * only from promptTask, which has already returned when all three counts are zero. So the
     * final else runs only with lucky tasks left.
     */
    public final void showTaskGuide() {
        if (remainingVideoTimes() > 0) {
            DTLog.i("ForceMotivationalTaskManager", "is has video cached: " + WatchVideoAdManager.getInstance().isVideoReady());
            if (WatchVideoAdManager.getInstance().isVideoReady()) {
                showVideoTaskDialog();
            } else {
                if (remainingShareTimes() > 0) {
                    showShareTaskDialog();
                } else if(remainingLuckyTimes() > 0){
                    showLuckyTaskDialog();
                } else{
                    showLoadingDialog();
                }
            }
            WatchVideoAdManager.getInstance().preloadAd();
        } else if (remainingShareTimes() > 0) {
            showShareTaskDialog();
        } else {
            showLuckyTaskDialog();
        }
    }



    /**
     * Shown when videos remain but no ad is cached and nothing else is offered. Confirming only
     * dismisses the dialog, and an outside touch does not cancel it.
     */
    public void showLoadingDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, R.style.SkytipDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_motivational_task_loading, null);
        view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss(dialog);
            }
        });
        dialog.setContentView(view);
        dialog.show();
        DialogUtils.adjustWindow(activity, dialog);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Pushes the current availability to the listener, using the same rule as hasTaskAvailable.
     */
    public void refreshListener(){
        if (listener != null) {
            listener.onUsableChanged(hasTaskAvailable());
        }
    }

    /**
     * The dialog title depends on whether a plan is active. The button text and the "+NH" badge
     * come from the video entity's reward value.
     */
    public void showVideoTaskDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        } else if(taskConfig == null){
            return;
        }

        MotivationalTaskBean.TaskEntity entity = taskConfig.getIncentiveVideo();
        String title;
        if (hasActivePlan()) {
            title = activity.getString(R.string.force_get_free_plan_title);
        } else {
            title = activity.getString(R.string.force_no_plan_title);
        }
        String descText = String.format(activity.getString(R.string.force_get_free_plan_btn), entity.getRewardValue());
        // Singular fix for a reward of 1 hour. It only changes text that contains the English word
        // "Hours". Example: value 1 gives "+1H" and "Hour".
        if(entity.getRewardValue() == 1){
            descText = descText.replace("Hours","Hour");
        }
        new TaskDialog.Builder(activity)
                .setTitle(title)
                .setButtonText(descText)
                .setImage(R.drawable.dialog_time_video_task_pic)
                .setReward("+" + entity.getRewardValue() + "H")
                .setTip(String.format(activity.getString(R.string.force_watch_ads_number_of_times), remainingVideoTimes()))
                .setOnConfirmListener(new TaskDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Analytics.getInstance().logEvent("TaskClick", "From", triggerModeOf(MotivationalTaskManager.this), "type", rewardTypeOf(MotivationalTaskManager.this, 1), "usable", hasActivePlanOf(MotivationalTaskManager.this) ? "yes" : "no");
                        // Registering before playing is what routes onAdShowing and onAdClosed
                        // back here. Without it, a finished ad would request no reward.
                        WatchVideoAdManager.getInstance().registerListener(MotivationalTaskManager.this);
                        WatchVideoAdManager.getInstance().playCachedVideo();
                    }
                })
                .build()
                .show();
        // Logged once per dialog shown; type 1 maps to "ad".
        Analytics.getInstance().logEvent("TaskDisplay", "From", getTriggerModeName(), "type", getRewardTypeName(1), "usable", hasActivePlan() ? "yes" : "no");
    }

    /**
     * Shown when the daily counts are used up. It is not cancelable and has no confirm listener,
     * so it only informs the user. It still shows the video reward value.
     */
    public void showVideoTaskUnavailable() {
        if (activity == null || activity.isFinishing() || taskConfig == null) {
            return;
        }
        String title;
        if (hasActivePlan()) {
            title = activity.getString(R.string.force_get_free_plan_title);
        } else {
            title = activity.getString(R.string.force_no_plan_title);
        }
        String descText = String.format(activity.getString(R.string.force_get_free_plan_btn), taskConfig.getIncentiveVideo().getRewardValue());
        if (taskConfig.getIncentiveVideo().getRewardValue() == 1) {
            descText = descText.replace("Hours", "Hour");
        }
        new TaskDialog.Builder(activity)
                .setTitle(title)
                .setButtonText(descText)
                .setImage(R.drawable.dialog_time_video_task_pic)
                .setCancelable(false)
                .setReward("+" + taskConfig.getIncentiveVideo().getRewardValue() + "H")
                .setTip(activity.getString(R.string.force_watch_ads_no_times))
                .build()
                .show();
    }

    /**
     * The title always uses the no-plan text. Confirming launches the ad activity and requests no
     * reward from this class.
     */
    public void showLuckyTaskDialog(){
        if (activity == null || activity.isFinishing() || taskConfig == null) {
            return;
        }
        MotivationalTaskBean.TaskEntity entity = taskConfig.getLucky();
        String txtBtn = String.format(activity.getString(R.string.force_get_free_plan_btn), entity.getRewardValue());
        if (entity.getRewardValue() == 1) {
            txtBtn = txtBtn.replace("Hours", "Hour");
        }

        String title = activity.getString(R.string.force_no_plan_title);
        new TaskDialog.Builder(activity).setTitle(title)
                        .setButtonText(txtBtn)
                        .setImage(R.drawable.dialog_time_video_task_pic)
                        .setReward("+" + entity.getRewardValue() + "H")
                        .setOnConfirmListener(new TaskDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // 点击事件
                                Analytics.getInstance().logEvent("TaskClick", "From", triggerModeOf(MotivationalTaskManager.this), "type", rewardTypeOf(MotivationalTaskManager.this, 3), "usable", hasActivePlanOf(MotivationalTaskManager.this) ? "yes" : "no");
                                // Reads the manager's activity at click time, not the one captured
                                // when the dialog was built.
                                ForceDefaultAdActivity.launch(getActivity(MotivationalTaskManager.this));
                            }
                        })
                        .build()
                        .show();

        Analytics.getInstance().logEvent("TaskDisplay", "From", getTriggerModeName(), "type", getRewardTypeName(3), "usable", hasActivePlan() ? "yes" : "no");
    }

    /**
     * Confirming opens the plan page. A share reward depends on markShareStarted, onAppPaused and
     * onShareReturned being called around the actual share.
     */
    public void showShareTaskDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Local copy, so the null check and the use that follows see the same config.
        MotivationalTaskBean taskConfig = this.taskConfig;
        if (taskConfig == null) {
            return;
        }

        MotivationalTaskBean.TaskEntity entity = taskConfig.getShare();

        String title = null;
        String descText = null;
        if (hasActivePlan()) {
            title = activity.getString(R.string.force_get_free_plan_title);
        } else {
            title = activity.getString(R.string.force_no_plan_title);
        }
        descText = String.format(activity.getString(R.string.force_get_free_plan_by_share_btn), entity.getRewardValue());
        if (entity.getRewardValue() == 1) {
            descText = descText.replace("Hours", "Hour");
        }
        new TaskDialog.Builder(activity).setTitle(title)
                .setButtonText(descText)
                .setImage(R.drawable.dialog_ic_share_task_pic)
                .setReward("+" + entity.getRewardValue() + "H")
                .setOnConfirmListener(new TaskDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 点击事件
                        Analytics.getInstance().logEvent("TaskClick", "From", triggerModeOf(MotivationalTaskManager.this), "type", rewardTypeOf(MotivationalTaskManager.this, 2), "usable", hasActivePlanOf(MotivationalTaskManager.this) ? "yes" : "no");
                        startPlanPage(MotivationalTaskManager.this);

                    }
                })
                .build()
                .show();


        Analytics.getInstance().logEvent("TaskDisplay", "From", getTriggerModeName(), "type", getRewardTypeName(2), "usable", hasActivePlan() ? "yes" : "no");
    }

    /**
     * type picks the entity whose reward was just granted: 1 is video, 2 is share, anything else
     * is lucky. hasVideoTask picks the next offer: video when true, share when false. The
     * watch-count tip appears only for the video offer.
     */
    public void showRewardSuccessWithNext(final int type, final boolean hasVideoTask) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MotivationalTaskBean taskConfig = this.taskConfig;
        if (taskConfig == null) {
            return;
        }

        MotivationalTaskBean.TaskEntity entity;
        if (type == 1) {
            entity = taskConfig.getIncentiveVideo();
        } else if (type == 2) {
            entity = taskConfig.getShare();
        } else {
            entity = taskConfig.getLucky();
        }

        MotivationalTaskBean.TaskEntity nextEntity;
        if (hasVideoTask) {
            nextEntity = taskConfig.getIncentiveVideo();
        } else {
            nextEntity = taskConfig.getShare();
        }

        String title = String.format(activity.getString(R.string.force_get_plan_success_title), entity.getRewardValue());
        if (entity.getRewardValue() == 1) {
            title = title.replace("Hours", "Hour");
        }

        String nextDescText = String.format(activity.getString(R.string.force_get_another_free_plan_btn), nextEntity.getRewardValue());
        if (nextEntity.getRewardValue() == 1) {
            nextDescText = nextDescText.replace("Hours", "Hour");
        }

        new TaskRewardDialog.Builder(activity)
                .setTitle(title)
                .setButtonText(nextDescText)
                .setImage(hasVideoTask ? R.drawable.dialog_time_video_task_pic : R.drawable.dialog_ic_share_task_pic)
                .setCancelable(false)
                .setTopImage(R.drawable.force_task_top_two_pic)
                .setReward("+" + nextEntity.getRewardValue() + "H")
                .setTip(hasVideoTask ? String.format(activity.getString(R.string.force_watch_ads_number_of_times), remainingVideoTimes()) : null)
                .setOnConfirmListener(new TaskRewardDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Both display and click are tagged "notice"/"noticeGuide" instead of
                        // using the trigger mode.
                        Analytics.getInstance().logEvent("TaskClick", "From", "notice", "type", "noticeGuide", "usable", hasActivePlanOf(MotivationalTaskManager.this) ? "yes" : "no");
                        if (hasVideoTask) {
                            WatchVideoAdManager.getInstance().registerListener(MotivationalTaskManager.this);
                            WatchVideoAdManager.getInstance().playCachedVideo();
                        } else {
                            startPlanPage(MotivationalTaskManager.this);
                        }
                    }
                })
                .build()
                .show();
        Analytics.getInstance().logEvent("TaskDisplay", "From", "notice", "type", "noticeGuide", "usable", hasActivePlan() ? "yes" : "no");
    }

    /**
     * End-of-chain success dialog. Its only button is OK, and it offers no next task.
     */
    public final void showSingleRewardSuccess(final int type) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MotivationalTaskBean taskConfig = this.taskConfig;
        if (taskConfig == null) {
            return;
        }

        MotivationalTaskBean.TaskEntity entity;
        if (type == 1) {
            entity = taskConfig.getIncentiveVideo();
        } else if (type == 2) {
            entity = taskConfig.getShare();
        } else {
            entity = taskConfig.getLucky();
        }
        String title = String.format(activity.getString(R.string.force_get_plan_success_title), entity.getRewardValue());
        if (entity.getRewardValue() == 1) {
            title = title.replace("Hours", "Hour");
        }
        new TaskRewardDialog.Builder(activity).setTitle(title)
                .setButtonText(activity.getString(R.string.sky_ok))
                .setReward("+" + entity.getRewardValue() + "H")
                .setCancelable(false)
                .setTopImage(R.drawable.force_task_top_two_pic)
                .build()
                .show();
        Analytics.getInstance().logEvent("TaskDisplay", "From", "notice", "type", "notice", "usable", hasActivePlan() ? "yes" : "no");
    }

    /**
     * Clearing the activity makes every dialog method return early until the next attach or
     * prompt.
     */
    public void detach() {
        EventBus.getDefault().unregister(this);
        activity = null;
    }

    /**
     * Preloads the next ad as soon as this one shows, and logs the scene from triggerMode together
     * with the provider type.
     */
    @Override
    public void onAdShowing(AdConfig2 adConfig) {
        DTLog.i("ForceMotivationalTaskManager", "onAdShowing ");
        WatchVideoAdManager.getInstance().preloadAd();
        String event = "";
        if (triggerMode == passiveMode) {
            event = "passive";
        } else {
            event = "initiative";
        }
        Analytics.getInstance().logEvent("InStreamVideoAdsShow", "scenes", event, "adType", "" + adConfig.adProviderType);
    }

    @Override
    public void onAllAdsFailed() {

    }

    @Override
    public void onAdSkipped(AdConfig2 adConfig) {
    }

    @Override
    public void onAdPlayComplete(AdConfig2 adConfig) {
    }

    /**
     * A reward for type 1 is requested when the config is null or the provider type is anything
     * but 118. For 118, it is requested only when the "need_reward" extra is true. requestReward
     * is asynchronous, so the listener update below still sees the count from before this reward.
     */
    @Override
    public void onAdClosed(AdConfig2 adConfig) {
        DTLog.i("ForceMotivationalTaskManager", "onAdClosed");
        if (adConfig == null) {
            requestReward(1);
        } else {
            if (adConfig.adProviderType != 118) {
                requestReward(1);
            } else if (adConfig.getExtras() != null && TypeUtils.toBoolean(adConfig.getExtras().get("need_reward"))) {
                requestReward(1);
            }
        }

        if (listener != null) {
            listener.onUsableChanged(hasTaskAvailable());
        }
    }

    @Override
    public void onAdLoaded(AdConfig2 adConfig) {
    }

    @Override
    public void onAdLoadFailed(AdConfig2 adConfig) {
    }

    @Override
    public void onAdClicked(AdConfig2 adConfig) {
    }

    @Override
    public void onAdPlayStart(AdConfig2 adConfig) {
    }

    /**
     * While a share is in progress and the app goes to the background, this stamps the start of
     * the time spent away. "Copy link" is skipped unless the pause comes within 3000 ms of the
     * share start. Example: "Copy link" paused after 5000 ms records nothing.
     */
    public void onAppPaused() {
        if (taskConfig == null) {
            return;
        }
        if (shareInProgress) {
            if (AppContext.isInBackground()) {
                if (!TextUtils.equals("Copy link", lastShareTarget) || (System.currentTimeMillis() - lastShareStartMillis) <= 3000) {
                    pendingShareStartMillis = System.currentTimeMillis();
                }
            }
        }
        inMainPage = false;
    }

    /**
     * EventBus calls this by its method name on the main thread. A no-balance disconnect prompts a
     * task only while the main page is showing, using the current activity.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof NoBalanceDisconnectEvent) {
            DTLog.i("ForceMotivationalTaskManager", "User No Balance Disconnected");
            DTLog.i("ForceMotivationalTaskManager", "in main page :" + inMainPage);
            if (inMainPage) {
                promptTask(AppContext.getCurrentActivity());
            }
        } else if (event instanceof TaskAvailabilityEvent) {
            if (listener != null) {
                listener.onUsableChanged(hasTaskAvailable());
            }
        }
    }

    /**
     * Example: 4000 ms away earns a share reward. 1200 ms away still earns one, unless the target
     * was "Copy link" or "More".
     */
    public void onShareReturned() {
        if (taskConfig == null) {
            return;
        }
        if (shareInProgress) {
            if (pendingShareStartMillis > 0) {
                DTLog.i("ForceMotivationalTaskManager", "share time(ms):" + (System.currentTimeMillis() - pendingShareStartMillis));
                long spentTime = System.currentTimeMillis() - pendingShareStartMillis;
                if (spentTime > 3000) {
                    requestReward(2);

                } else if (TextUtils.equals("Copy link", lastShareTarget) || TextUtils.equals("More", lastShareTarget)) {

                } else {
                    requestReward(2);
                }
            }
        }
        // Resetting means a later return without a new markShareStarted grants nothing.
        pendingShareStartMillis = 0;

        shareInProgress = false;
        inMainPage = true;

        // Readies an ad for the next prompt whenever video tasks remain.
        if (remainingVideoTimes() > 0) {
            WatchVideoAdManager.getInstance().preloadAd();
        }

    }

    /**
     * Runs on the main thread after the server grants a reward. It records the use first, so the
     * counts below include it. Example: 3 videos configured and 2 used becomes 0 left; with 1
     * share left, this shows the success dialog offering a share.
     */
    public final void handleTaskReward(int type) {
        recordDailyCount(type);

        if (remainingVideoTimes() <= 0 && remainingShareTimes() <= 0) {
            showSingleRewardSuccess(type);
            if (listener != null) {
                listener.onUsableChanged(false);
            }
        } else {
            if (remainingVideoTimes() > 0 && WatchVideoAdManager.getInstance().isVideoReady()) {
                showRewardSuccessWithNext(type, true);
            } else if (remainingShareTimes() > 0) {
                showRewardSuccessWithNext(type, false);
            } else {
                showSingleRewardSuccess(type);
            }
        }

    }

    // 日期改变次数重新计算 所以就当日有效
    public final void recordDailyCount(int type) {
        long currentTime = System.currentTimeMillis();
        String currentDay = formatDay(currentTime);
        int usedTimesToday = 0;
        String dayAndCount = UserPrefs.getTaskUsedTimes(type);
        if (!TextUtils.isEmpty(dayAndCount)) {
            String[] strs = dayAndCount.split(",");
            if (strs.length == 2) {
                String date = strs[0];
                if (currentDay.equals(date)) {
                    usedTimesToday = Integer.parseInt(strs[1]);
                }
            }
        }
        usedTimesToday = usedTimesToday + 1;
        UserPrefs.setTaskUsedTimes(type, currentDay + "," + usedTimesToday);
    }

    /**
     * Uses the device's default time zone, so daily counts reset at local midnight. The English
     * locale keeps the stored date in ASCII digits.
     */
    public final String formatDay(long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        return sdf.format(new Date(timeInMillis));
    }

    /**
     * 剩余video次数 = 配置次数 - 今天已用次数
     */
    public final int remainingVideoTimes() {
        // In local debug builds, videos are effectively unlimited.
        if (DTLog.isLocalDebug()) {
            return 100;
        }
        MotivationalTaskBean taskConfig = this.taskConfig;
        if (taskConfig == null) {
            return 0;
        }
        // Can go negative if the configured count is lowered after use. Callers compare with <= 0,
        // so negative means none left.
        return taskConfig.getIncentiveVideo().getRewardTimes() - usedTimesToday(1);
    }

    public final int remainingShareTimes() {
        MotivationalTaskBean taskConfig = this.taskConfig;
        if (taskConfig == null) {
            return 0;
        }
        return taskConfig.getShare().getRewardTimes() - usedTimesToday(2);
    }

    public final int remainingLuckyTimes(){
        MotivationalTaskBean taskConfig = this.taskConfig;
        if (taskConfig == null) {
            return 0;
        }
        return taskConfig.getLucky().getRewardTimes() - usedTimesToday(3);
    }

    // 该类型任务今天已用的次数
    public final int usedTimesToday(int type) {
        String dayAndCount = UserPrefs.getTaskUsedTimes(type);
        if (TextUtils.isEmpty(dayAndCount)) {
            return 0;
        }
        String[] strs = dayAndCount.split(",");
        if (strs.length != 2) {
            return 0;
        }

        String date = strs[0];
        if (formatDay(System.currentTimeMillis()).equals(date)) {
            return Integer.parseInt(strs[1]);
        }
        return 0;
    }

    /**
     * Overwrites the field on every call, so a config that vanishes from SubscriptionManager turns
     * the tasks off.
     */
    public final void loadTaskConfig() {
        taskConfig = SubscriptionManager.getInstance().getConfig().getMotivationalTask();
    }

    /**
     * onUsableChanged carries the task availability. onRewardGranted fires on the HTTP callback
     * thread after a granted reward, before the main-thread dialog.
     */
    public interface TaskListener {
        void onUsableChanged(boolean hasTasks);
        void onRewardGranted();
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the server for the reward of the given type. A result of 1 counts as granted. The
     * expiry is then taken from the first call plan with redeem code 12. After that, the listener
     * is notified and handleTaskReward is posted to the main thread.
     */
    public void requestReward(final int type) {
        final long startTime = System.currentTimeMillis();

        DTLog.i("ForceMotivationalTaskManager", "getTaskReward start---type = " + type);
        Analytics.getInstance().logEvent("RequestReward", "type", getRewardTypeName(type));
        HttpApi.getTaskReward(type, new HttpCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The elapsed milliseconds; the success and failure logs below log the same.
                long time = System.currentTimeMillis() - startTime;
                DTLog.i("ForceMotivationalTaskManager", "getTaskReward onError time" + time);
                Analytics.getInstance().logEvent("RewardRewardFailed", "type", rewardTypeOf(MotivationalTaskManager.this, type), "Result", e.getMessage(), "time", time + "", "host", HttpApi.getHost(call));
            }

            @Override
            public void onSuccess(Call call, String response, int id) {
                RewardBean bean = JsonUtils.fromJson(response, RewardBean.class);
                DTLog.i("ForceMotivationalTaskManager", "getTaskReward response: " + response + " time:" + (System.currentTimeMillis() - startTime));

                // A null parse or any other result shows a failure toast, and no daily use is
                // recorded.
                if (bean == null || bean.getResult() != 1) {
                    ToastUtils.show(AppContext.getContext(), AppContext.getString(R.string.common_request_failed));
                    Analytics.getInstance().logEvent("RewardRewardFailed", "type", rewardTypeOf(MotivationalTaskManager.this, type), "Result", response, "time", "" + (System.currentTimeMillis() - startTime), "host", HttpApi.getHost(call));
                } else {
                    List<RewardBean.CallPlansEntity> plans = bean.getCallPlans();
                    if (plans != null && plans.size() != 0) {
                        // Only the first plan with a matching code updates the expiry, because of
                        // the break.
                        for (RewardBean.CallPlansEntity callPlan : plans) {
                            if (callPlan.getRedeemCode() == 12) {
                                SubscriptionManager.getInstance().setPremiumExpireTime(callPlan.getEndTime());
                                break;
                            }
                        }
                    }
                    if (getListener(MotivationalTaskManager.this) != null) {
                        getListener(MotivationalTaskManager.this).onRewardGranted();
                    }
                    // The daily count goes up and the success dialog shows only for a granted
                    // reward, on the main thread.
                    AppContext.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            handleTaskReward(type);
                        }
                    });
                    Analytics.getInstance().logEvent("RewardRewardSuccess", "type", rewardTypeOf(MotivationalTaskManager.this, type), "time", "" + (System.currentTimeMillis() - startTime), "host", HttpApi.getHost(call));
                }
            }
        });
    }

    // 上一次分享的启动时间
    public static void markShareStarted(String target) {
        shareInProgress = true;
        lastShareTarget = target;
        lastShareStartMillis = System.currentTimeMillis();
    }

    /**
     * Returns an empty string if triggerMode holds neither mode value.
     */
    public final String getTriggerModeName() {
        if (triggerMode == passiveMode) {
            return "passive";
        } else if (triggerMode == initiativeMode) {
            return "initiative";
        }
        return "";
    }

    /**
     * Maps the task type to its analytics name: 1 is "ad", 2 is "share", 3 is "free", anything
     * else is an empty string.
     */
    public final String getRewardTypeName(int type) {
        if (type == 3) {
            return "free";
        } else if (type == 1) {
            return "ad";
        } else if (type == 2) {
            return "share";
        }
        return "";
    }

    /**
     * These static accessors are what the anonymous listener classes above call to reach the
     * manager's state.
     */
    public static Activity getActivity(MotivationalTaskManager motivationalTaskManager) {
        return motivationalTaskManager.activity;
    }

    public static MotivationalTaskManager.TaskListener getListener(MotivationalTaskManager motivationalTaskManager) {
        return motivationalTaskManager.listener;
    }

    public static String triggerModeOf(MotivationalTaskManager motivationalTaskManager) {
        return motivationalTaskManager.getTriggerModeName();
    }

    public static String rewardTypeOf(MotivationalTaskManager motivationalTaskManager, int type) {
        return motivationalTaskManager.getRewardTypeName(type);
    }

    public static boolean hasActivePlanOf(MotivationalTaskManager motivationalTaskManager) {
        return motivationalTaskManager.hasActivePlan();
    }

    public static void startPlanPage(MotivationalTaskManager motivationalTaskManager) {
        motivationalTaskManager.openPlanPage();
    }

    /**
     * Does nothing once detach has cleared the activity.
     */
    public final void openPlanPage(){
        if (activity == null || activity.isFinishing()) {
            return;
        }

        VpnHelper.getInstance().showPlanPage(activity, 6);
    }

    /**
     * Called by hasActivePlan when the expiry is -1, to fetch the plan status from the server.
     */
    public final void syncPlanStatus(){
        HttpApi.getPlanStatus(new HttpCallback() {
            @Override
            public void onError(Call call, Exception e, final int id) {
            }

            @Override
            public void onSuccess(Call call, final String response, final int id) {
            }
        });
    }
}
