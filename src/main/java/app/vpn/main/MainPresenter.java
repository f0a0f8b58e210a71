/*
 * Drives the main VPN screen by turning VPN state, task availability and HTTP callbacks into view
 * updates such as button state, usable flag, messages and menus. Construction creates the ad
 * helper for non-premium users, hooks into the task manager, registers as a VPN listener and
 * schedules the startup requests through MainHandler 150 ms later. The first app config response,
 * whether success or error, sets configLoaded and starts adjust tracking once. Button clicks go
 * through onButtonClick to cancel, disconnect or connect, with the task prompt, connect or
 * disconnect ads and the rate dialog fitted in. The flags vpnEnabled, configLoaded and
 * adjustStarted live on this instance and are read by the async callbacks.
 */
package app.vpn.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.common.android.util.AppContext;
import app.feature.account.register.device.DeviceInfo;
import app.feature.account.register.handler.RegisterHandler;
import ad.manager.AdManager;
import app.force.main.ui.home.task.RateDialog;
import app.force.main.ui.home.task.RateHelper;
import app.force.main.ui.home.task.TaskManager;
import app.force.main.ui.home.task.TaskSync;
import me.elrania.abcnew.tool.R;

import base.im.core.app.log.LogUtils;
import app.solnerio.SolneRio;
import base.im.core.app.user.UserInfoManager;
import base.sky.common.check.EmulatorChecker;
import app.peltenix.ParallelHelper;
import base.sky.common.prefs.KeyValueStore;
import base.sky.common.prefs.UserPrefs;
import base.sky.common.session.UserSession;
import base.sky.common.stat.Analytics;

import com.belvono.app.application.DTApplication;
import com.belvono.app.service.SkyFirebaseMessagingService;
import com.pellezo.vpn.app.ui.view.IForceMainView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import core.callback.HttpCallback;
import core.callback.VpnListener;
import core.config.SubscriptionManager;
import core.server.cache.ServerCache;
import core.step.StepTracker;
import core.util.ClipboardUtils;
import core.util.DeviceUtils;
import core.util.JsonUtils;
import core.util.NetworkApi;
import core.vpn.StartupManager;
import core.vpn.Tracking;
import core.vpn.VpnManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.elrania.app.im.datatype.DTActivationResponse;
import me.elrania.app.im.datatype.DTRegisterResponse;
import me.elrania.app.im.log.DTLog;
import me.elrania.app.vpn.beans.vpn.HostInfo;
import me.elrania.app.vpn.beans.vpn.VpnState;
import me.elrania.app.vpn.beans.vpn.VpnType;

import okhttp3.Call;

import zalvidex.base.DTActivity;
import zalvidex.bean.ForceInviteBean;
import zalvidex.bean.HomeEntranceBean;

public class MainPresenter implements VpnListener, TaskManager.TaskListener, HttpCallback {
    /**
     * Null when the user was premium at construction; every use checks for null first.
     */
    public VpnHelper adHelper;
    public DTActivity activity;
    public RegisterHandler activator;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that builds the presenter, and delayed messages and posts run there.
     */
    public MainHandler handler = new MainHandler();
    /**
     * Previous right menu used by isSameMenu; while it is null or empty, every comparison reports
     * a change.
     */
    public List<IForceMainView.RightMenuType> lastMenuTypes;
    public IForceMainView mainView;
    /**
     * Last usable flag sent to mainView.j, so onUsableChanged and the app config callback push
     * only real changes.
     */
    public boolean vpnEnabled;
    /**
     * Set by onAppConfigReady and read by the adjust callbacks before they report readiness.
     */
    public boolean configLoaded;
    /**
     * Guards initAdjustTracking so it runs at most once per presenter.
     */
    public boolean adjustStarted;

    // 1: delayed reconnect, 3: after-connect config fetch, 4: first-connect refresh, 10: startup requests
    public class MainHandler extends Handler {
        public MainHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Message 1 comes from onVpnZoneChanged, one second after it disconnects, to reconnect
            // with the VIDEO type.
            if (what == 1) {
                VpnManager.getInstance().connect("HANDLER_CONNECT_DELAY", VpnType.VIDEO);
                Analytics.getInstance().trackEvent("TouchConnect", "From", "touchConnectServer");
            } else if (what != 3) {
                if (what == 4) {
                    MainPresenter.this.fetchAppConfig(false);
                    MainPresenter.this.requestAppInfo();
                } else if (what == 10) {
                    MainPresenter.this.initRequests();
                }
            } else {
                MainPresenter.this.fetchFirebaseConfig();
                // The persisted jose_config flag limits this extra app config fetch to the first
                // connect for which it is still unset in the key-value store.
                if (!KeyValueStore.getBoolean("jose_config")) {
                    KeyValueStore.putBoolean("jose_config", true);
                    MainPresenter.this.fetchAppConfig(false);
                }
            }
        }
    }

    public MainPresenter(IForceMainView mainView, DTActivity activity) {
        this.mainView = mainView;
        this.activity = activity;
        // The ad helper is created before initPresenter, so the listeners and startup work
        // registered there find it already in place.
        initAdHelper();
        this.activator = new RegisterHandler();
        TaskManager.getInstance().attach(activity);
        // The listener is set before initPresenter, so task callbacks such as onUsableChanged and
        // onRewardGranted reach this presenter from the start.
        TaskManager.getInstance().setListener(this);
        initPresenter();
    }

    public void resumeAds() {
        VpnHelper vpnHelper = this.adHelper;
        if (vpnHelper != null) {
            vpnHelper.resume();
        }
    }

    /**
     * Besides pausing ads, this detaches the task manager from the activity.
     */
    public void pauseAds() {
        VpnHelper vpnHelper = this.adHelper;
        if (vpnHelper != null) {
            vpnHelper.pause();
        }
        TaskManager.getInstance().detach();
    }

    /**
     * Only tells the task manager the app is paused; no VpnManager call is made here.
     */
    public void stopVpn() {
        TaskManager.getInstance().onAppPaused();
    }

    /**
     * Premium users are skipped entirely. Otherwise the delay flag goes to the ad helper, and the
     * task availability is pushed to the view even when it has not changed.
     */
    public void refreshVpnState(boolean delay) {
        if (!SubscriptionManager.getInstance().isPremium()) {
            VpnHelper vpnHelper = this.adHelper;
            if (vpnHelper != null) {
                vpnHelper.onVpnStateChanged(delay);
            }
            TaskManager.getInstance().onShareReturned();
            if (this.mainView != null) {
                this.vpnEnabled = TaskManager.getInstance().hasTaskAvailable();
                this.mainView.j(this.vpnEnabled);
            }
        }
    }

    public void initPresenter() {
        VpnManager.getInstance().addListener(this);
        // initRequests runs 150 ms later on the handler's thread instead of inside the
        // constructor.
        this.handler.sendEmptyMessageDelayed(10, 150L);
        initButtonState();
        initFirebaseSettings();
        checkParallelMode();
        checkEmulator();
        StartupManager.getInstance().start();
        // Servers are refreshed here and again after each successful Firebase fetch, so the list
        // also reflects newly activated values.
        VpnManager.getInstance().refreshServers();
    }

    /**
     * Draws the button from the current VPN state: CONNECTED gives 2, CONNECTING gives 1, and any
     * other state or null gives 3. These are the same codes onButtonClick receives.
     */
    public final void initButtonState() {
        VpnState state = VpnManager.getInstance().getState();
        DTLog.d("MainConnect", "initBtnState " + (state != null ? Integer.valueOf(state.ordinal()) : " null"));
        if (state == VpnState.CONNECTED) {
            this.mainView.c(2);
        } else if (state == VpnState.CONNECTING) {
            this.mainView.c(1);
        } else {
            this.mainView.c(3);
        }
    }

    public void initRequests() {
        // The Firebase fetch and server setup run for every user; the remaining requests need a
        // logged-in user.
        fetchFirebaseConfig();
        initServer();
        if (UserInfoManager.getInstance().isLoggedIn()) {
            StepTracker.track("initRequest");
            NetworkApi.requestSettings(null);
            fetchAppConfig(true);
            NetworkApi.requestAds();
            NetworkApi.requestUserInfo(null);
            // The market channel is reported while UserPrefs says it has not been saved yet.
            if (!UserPrefs.isMarketSaved()) {
                String channel = DeviceUtils.getMarket(getActivity().getApplicationContext());
                DTLog.i("VpnMainPresenter", "market : " + channel);
                Analytics.getInstance().logEvent("sky_market", channel, "", 0L, null);
                NetworkApi.uploadMarket(channel);
            }
            // Counts invite upload attempts. With the <= 20 check and the increment before
            // uploading, a stored 20 still passes and becomes 21, and the next run stops, so there
            // are at most 21 attempts while invite_request_state stays false and a URL is stored.
            int inviteStateSize = KeyValueStore.getInt("invite_request_state_size");
            if (!TextUtils.isEmpty(KeyValueStore.getString("invite_request_url")) && !KeyValueStore.getBoolean("invite_request_state") && inviteStateSize <= 20) {
                DTLog.i("VpnMainPresenter", "inviteStateSize : " + inviteStateSize, false);
                KeyValueStore.putInt("invite_request_state_size", inviteStateSize + 1);
                RateHelper.getInstance().uploadInvite(KeyValueStore.getString("invite_request_url"));
            }
            Tracking.setUserId(UserSession.getInstance().getUserId());
        }
    }

    /**
     * canShowNetFreeDialog defaults to 1, and any exception from parsing the config string (for
     * example a null or non-numeric value) keeps that default. A value of "0" sets the flag to 0.
     */
    public final void initFirebaseSettings() {
        int canShowNetFreeDialog = 1;
        try {
            canShowNetFreeDialog = Integer.parseInt(SubscriptionManager.getInstance().getConfig().canShowNetFreeDialog);
        } catch (Exception e) {
            DTLog.e("VpnMainPresenter", "initFireBaseSetting  " + e);
        }
        DTLog.i("VpnMainPresenter", "canShowNetFreeDialog: " + canShowNetFreeDialog);
        SubscriptionManager.getInstance().netFreeDialogFlag = canShowNetFreeDialog;
        SubscriptionManager.getInstance().skipDescription = SubscriptionManager.getInstance().getConfig().skipDescription;
    }

    public final void fetchFirebaseConfig() {
        DTLog.i("VpnMainPresenter", "fetch fireBase");
        // On success the fetched values are activated before the servers are refreshed and
        // disableUploadData is read, so both see the new values. A failed fetch is only logged.
        SubscriptionManager.getInstance().getFirebaseConfig().fetch(0L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    SubscriptionManager.getInstance().getFirebaseConfig().activate();
                    VpnManager.getInstance().refreshServers();
                    DTLog.i("VpnMainPresenter", "fetch fireBase success");
                    Analytics.getInstance().updateDisableUploadData(SubscriptionManager.getInstance().getFirebaseConfig().getString("disableUploadData"));
                } else {
                    DTLog.i("VpnMainPresenter", "fetch fireBase failed");
                }
            }
        });
        // The messaging token fetch runs one second later whether or not the config fetch
        // succeeds.
        AppContext.runDelayed(new Runnable() {
            @Override
            public void run() {
                SkyFirebaseMessagingService.fetchToken();
            }
        }, 1000L);
    }

    /**
     * The upload flag is only passed on to mainView.h; initRequests sends true and the handler
     * paths send false.
     */
    public void fetchAppConfig(boolean upload) {
        DTLog.i("VpnMainPresenter", "begin getAppConfig ", false);
        NetworkApi.fetchAppConfig(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response, int code) {
                DTLog.i("VpnMainPresenter", "begin getAppConfig success", false);
                // Called on success and on error alike, so adjust tracking starts even when the
                // config request fails.
                MainPresenter.this.onAppConfigReady();
                if (MainPresenter.this.mainView != null) {
                    MainPresenter.this.mainView.h(upload);
                    // For non-premium users the usable flag is re-read after the config arrives
                    // and pushed only if it differs from the cached vpnEnabled.
                    if (!SubscriptionManager.getInstance().isPremium() && MainPresenter.this.vpnEnabled != TaskManager.getInstance().hasTaskAvailable()) {
                        MainPresenter.this.vpnEnabled = TaskManager.getInstance().hasTaskAvailable();
                        MainPresenter.this.mainView.j(MainPresenter.this.vpnEnabled);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                DTLog.i("VpnMainPresenter", "begin getAppConfig error", false);
                MainPresenter.this.onAppConfigReady();
            }
        });
    }

    /**
     * Asks the view to refresh through g on success; errors are ignored.
     */
    public final void requestAppInfo() {
        NetworkApi.requestAppInfo(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response, int code) {
                MainPresenter.this.mainView.g();
            }

            @Override
            public void onError(Call call, Exception e, int code) {
            }
        });
    }

    /**
     * Compares element by element by getValue. A null or empty list on either side, or a size
     * mismatch, returns false so the caller redraws. For example, [SUPPORT] against a stored
     * [SUPPORT] gives true, and [SUPPORT, TASK] against [TASK, SUPPORT] gives false.
     */
    public final boolean isSameMenu(List<IForceMainView.RightMenuType> menuTypes) {
        List<IForceMainView.RightMenuType> list;
        List<IForceMainView.RightMenuType> list2;
        if (menuTypes == null || menuTypes.size() == 0 || (list = this.lastMenuTypes) == null || list.size() == 0 || menuTypes.size() != (list2 = this.lastMenuTypes).size()) {
            return false;
        }
        for (int i = 0; i < menuTypes.size(); i++) {
            if (menuTypes.get(i).getValue() != list2.get(i).getValue()) {
                return false;
            }
        }
        return true;
    }

    public final void initServer() {
        // The host info comes as JSON from the Firebase config. When parsing gives null, the
        // earlier host info stays in place.
        String ipStr = SubscriptionManager.getInstance().getFirebaseConfig().getString("hostInfo");
        DTLog.i("VpnMainPresenter", "initServer ipStr: " + ipStr);
        HostInfo host = JsonUtils.fromJson(ipStr, HostInfo.class);
        if (host != null) {
            SubscriptionManager.getInstance().setHostInfo(host);
        }
        // The server cache prefetch and host loading run whether or not new host info was parsed.
        ServerCache.getInstance(DTApplication.q()).prefetch();
        VpnManager.getInstance().loadHostInfo();
    }

    /**
     * Both callbacks clear the adjust callback and, once the config is loaded, report readiness
     * with this presenter as the callback, which lands in onSuccess below.
     */
    public void initAdjustTracking() {
        NetworkApi.sendAdjust(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response, int code) {
                NetworkApi.clearAdjustCallback(null);
                // configLoaded is already true when this starts from onAppConfigReady, since that
                // method sets it first.
                if (MainPresenter.this.configLoaded) {
                    NetworkApi.reportAdjustReady(MainPresenter.this);
                }
            }

            @Override
            public void onError(Call call, Exception e, int code) {
                NetworkApi.clearAdjustCallback(null);
                if (MainPresenter.this.configLoaded) {
                    NetworkApi.reportAdjustReady(MainPresenter.this);
                }
            }
        }, KeyValueStore.getString("adjustAdKey"));
    }

    /**
     * Returns at once when the config's parallel switch is 0. Detection runs through
     * AppContext.runAsync, and only a non-null report is logged with user and device details.
     */
    public void checkParallelMode() {
        if (SubscriptionManager.getInstance().getConfig().getParallelEnable() == 0) {
            return;
        }
        AppContext.runAsync(new Runnable() {
            @Override
            public void run() {
                Map<String, String> reportInfo = ParallelHelper.detectVirtualApp(MainPresenter.this.activity);
                if (reportInfo != null) {
                    DTLog.i("ParallelHelper", "is in Parallel " + reportInfo.toString());
                    reportInfo.put("info", "userid:" + UserInfoManager.getInstance().getUserId() + " deviceId" + SolneRio.getInstance().getDeviceId() + " platform:" + UserInfoManager.getInstance().getPlatform() + " Model" + UserInfoManager.getInstance().getModel() + " isp:" + SubscriptionManager.getInstance().getIsp());
                    Analytics.getInstance().logEvent("Parallel", null, null, 0L, reportInfo);
                    AppContext.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the popup on whatever activity is current at that moment,
                            // which may not be this presenter's activity.
                            Activity activity = AppContext.getCurrentActivity();
                            if (activity != null) {
                                SubscriptionManager.getInstance().getPopupHelper().show(activity);
                            }
                        }
                    });
                }
            }
        });
    }

    public void checkEmulator() {
        StringBuilder msg = new StringBuilder();
        boolean isInEmulator = EmulatorChecker.checkFiles(this.activity);
        boolean notHasLightSensorManager = EmulatorChecker.checkSensors(this.activity);
        // Each matching property name is appended to msg through the callback, so the report lists
        // which properties matched.
        boolean readSysProperty = EmulatorChecker.checkProperties(this.activity, new EmulatorChecker.Callback() {
            @Override
            public void accept(String property) {
                msg.append(property + " ");
            }
        });
        // Reported only when a file or property hint is found and the light sensor is missing
        boolean fingerprintCheck = !((!isInEmulator && !readSysProperty) || !notHasLightSensorManager);
        // For example, files found, no property match and a light sensor present gives false, so
        // nothing is reported. Files found and the sensor missing gives true.
        if (fingerprintCheck) {
            msg.append(" isInEmulator:" + isInEmulator).append(" notHasLightSensorManager:" + notHasLightSensorManager).append(" readSysProperty:" + readSysProperty).append(" userid:").append(UserInfoManager.getInstance().getUserId()).append(" deviceId").append(SolneRio.getInstance().getDeviceId()).append(" platform:").append(UserInfoManager.getInstance().getPlatform()).append(" Model").append(UserInfoManager.getInstance().getModel()).append(" isp:").append(SubscriptionManager.getInstance().getIsp());
            HashMap<String, String> map = new HashMap<>();
            map.put("info", msg.toString());
            map.put("fingerprint", Build.FINGERPRINT);
            map.put("model", Build.MODEL);
            map.put("manufacture", Build.MANUFACTURER);
            map.put("brand", Build.BRAND);
            map.put("product", Build.PRODUCT);
            // The same map is written to the log and sent as the Emulator analytics event before
            // the popup is shown on the UI thread.
            LogUtils.log(map.toString());
            Analytics.getInstance().logEvent("Emulator", null, null, 0L, map);
            AppContext.runOnUi(new Runnable() {
                @Override
                public void run() {
                    Activity activity = AppContext.getCurrentActivity();
                    if (activity != null) {
                        SubscriptionManager.getInstance().getPopupHelper().show(activity);
                    }
                }
            });
        }
    }

    /**
     * Does nothing if a helper already exists. A user who is premium when this runs gets no
     * helper, and ad calls elsewhere become no-ops.
     */
    public void initAdHelper() {
        if (this.adHelper != null) {
            return;
        }
        if (!SubscriptionManager.getInstance().isPremium()) {
            this.adHelper = new VpnHelper(this, this.activity);
        }
    }

    public void onAppConfigReady() {
        // configLoaded is set before initAdjustTracking, so its callbacks find it true.
        this.configLoaded = true;
        if (!this.adjustStarted) {
            this.adjustStarted = true;
            initAdjustTracking();
        }
    }

    /**
     * The view's n is called only when the built list differs from lastMenuTypes according to
     * isSameMenu.
     */
    public void updateRightMenu() {
        List<IForceMainView.RightMenuType> items = buildRightMenuItems();
        if (!isSameMenu(items)) {
            this.mainView.n(items);
        }
    }

    /**
     * A null entrance list yields only SUPPORT. Premium users lose TASK, BALANCE and SUB entries.
     * For others the SUB entry is held back and appended last. For example, [sub, task, support]
     * becomes [task, support, sub] for a free user and [support] for a premium one.
     */
    public final List<IForceMainView.RightMenuType> buildRightMenuItems() {
        boolean hasSub = false;
        List<HomeEntranceBean> list = SubscriptionManager.getInstance().getConfig().getHomeEntrance();
        List<IForceMainView.RightMenuType> items = new ArrayList<>();
        if (list == null) {
            items.add(IForceMainView.RightMenuType.SUPPORT);
            return items;
        }
        for (HomeEntranceBean entry : list) {
            if (SubscriptionManager.getInstance().isPremium() && (IForceMainView.RightMenuType.TASK.getName().equals(entry.getName()) || IForceMainView.RightMenuType.BALANCE.getName().equals(entry.getName()) || IForceMainView.RightMenuType.SUB.getName().equals(entry.getName()))) {
                continue;
            } else if (entry.getName().equals(IForceMainView.RightMenuType.SUB.getName())) {
                hasSub = true;
            } else {
                items.add(IForceMainView.RightMenuType.getMenuType(entry.getName()));
            }
        }
        if (!SubscriptionManager.getInstance().isPremium() && hasSub) {
            items.add(IForceMainView.RightMenuType.getMenuType("sub"));
        }
        return items;
    }

    @Override
    public void onIpChanged(int type) {
        DTLog.i("VpnMainPresenter", "onIpChanged");
        // Posted to the handler so the view is touched on its thread. Type 1 shows the
        // best-servers text, type 2 the connecting text, and any other type the switch-IP text.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (MainPresenter.this.activity != null && MainPresenter.this.mainView != null) {
                    if (type == 1) {
                        MainPresenter.this.mainView.m(AppContext.getString(R.string.connect_best_servers_ip));
                    } else if (type != 2) {
                        MainPresenter.this.mainView.m(AppContext.getString(R.string.connect_switch_ip));
                    } else {
                        MainPresenter.this.mainView.m(AppContext.getString(R.string.vpn_is_connecting));
                    }
                }
            }
        });
    }

    @Override
    public void onConnectionStateChanged(VpnState vpnState) {
        DTLog.i("MainConnect", "onStateChanged " + vpnState + " mType: " + VpnManager.getInstance().currentType);
        // Runs on the UI thread. Only CONNECTED, DISABLED and CONNECTING change the button, but
        // every non-null view also receives the raw state through f.
        AppContext.runOnUi(new Runnable() {
            @Override
            public void run() {
                if (MainPresenter.this.mainView == null) {
                    return;
                }
                if (vpnState == VpnState.CONNECTED) {
                    MainPresenter.this.onVpnConnected();
                } else if (vpnState == VpnState.DISABLED) {
                    MainPresenter.this.mainView.c(3);
                } else if (vpnState == VpnState.CONNECTING) {
                    MainPresenter.this.mainView.c(1);
                }
                MainPresenter.this.mainView.f(vpnState);
            }
        });
    }

    /**
     * Schedules message 3 one second after each connect. The persisted on_vpn_connected_first flag
     * makes message 4, five seconds later, and the firstConnect event happen only on the first
     * connect recorded in the store.
     */
    public final void onVpnConnected() {
        DTLog.i("VpnMainPresenter", "onVpnConnected");
        IForceMainView iForceMainView = this.mainView;
        if (iForceMainView != null) {
            iForceMainView.c(2);
        }
        this.handler.sendEmptyMessageDelayed(3, 1000L);
        if (!KeyValueStore.getBoolean("on_vpn_connected_first")) {
            KeyValueStore.putBoolean("on_vpn_connected_first", true);
            this.handler.sendEmptyMessageDelayed(4, 5000L);
            logEvent("firstConnect");
        }
    }

    public void onVpnZoneChanged() {
        DTLog.i("VpnMainPresenter", "onVpnZoneChange is vpn connected: " + VpnManager.getInstance().isVpnConnected());
        // Acts only while CONNECTED or CONNECTING. It disconnects, shows the connecting state
        // right away, and reconnects through message 1 after one second.
        if (VpnManager.getInstance().getState() != null && (VpnManager.getInstance().getState() == VpnState.CONNECTED || VpnManager.getInstance().getState() == VpnState.CONNECTING)) {
            VpnManager.getInstance().disconnect("onVpnZoneChange");
            onConnectionStateChanged(VpnState.CONNECTING);
            this.handler.sendEmptyMessageDelayed(1, 1000L);
        }
    }

    @Override
    public void onDisconnected(int error) {
        DTLog.i("MainConnect", "error " + error);
    }

    @Override
    public void onUsableChanged(boolean flag) {
        IForceMainView iForceMainView = this.mainView;
        // Pushes to the view only when the flag actually changes, keeping vpnEnabled in step with
        // what the view shows.
        if (iForceMainView != null && this.vpnEnabled != flag) {
            this.vpnEnabled = flag;
            iForceMainView.j(this.vpnEnabled);
        }
    }

    @Override
    public void onRewardGranted() {
        IForceMainView iForceMainView = this.mainView;
        if (iForceMainView != null) {
            iForceMainView.g();
        }
    }

    /**
     * State uses the button codes from initButtonState: 1 cancels a connect in progress, 2
     * disconnects, 3 connects, and any other value does nothing.
     */
    public void onButtonClick(int state) {
        DTLog.i("MainConnect", "onButtonClick state" + state);
        if (state != 1) {
            if (state == 2) {
                RegisterHandler.disconnectClicked = true;
                Analytics.getInstance().logEvent("do_connect", "click_disconnect", null, 0L, null);
                onClickDisconnect();
                KeyValueStore.putBoolean("on_vpn_dis_connected_first", true);
            } else if (state == 3) {
                // For non-premium users, a task prompt shown by the task manager takes over the
                // click and no connect happens.
                if (!SubscriptionManager.getInstance().isPremium() && TaskManager.getInstance().promptTask(this.activity)) {
                    return;
                }
                Intent intent = VpnManager.getInstance().getVpnIntent(AppContext.getContext());
                // When no VPN intent is returned and a connect ad may be shown, the button shows
                // connecting and the ad helper takes over; this method returns without calling
                // connect.
                if (intent == null && this.mainView != null && this.adHelper != null && AdManager.canShowConnectAd()) {
                    this.mainView.c(1);
                    this.adHelper.showConnectAd();
                    return;
                }
                DTLog.i("MainConnect", "begin connected vpn");
                // The connecting state is shown only when no intent was returned; connect is
                // called either way.
                if (intent == null) {
                    IForceMainView iForceMainView = this.mainView;
                    if (iForceMainView != null) {
                        iForceMainView.c(1);
                    }
                }
                VpnManager.getInstance().connect("onButtonClick", VpnType.VIDEO);
            }
        } else {
            VpnManager.getInstance().stop("Cancel", 1);
        }
    }

    /**
     * Both paths disconnect. The rate dialog appears only when the install is at least 11000 ms
     * (11 s) old, RateHelper allows it and it has not been shown yet. Otherwise a disconnect ad
     * may show; for example, an install 5000 ms old always takes the ad path.
     */
    public void onClickDisconnect() {
        RateHelper.recordDisconnect();
        long curr = System.currentTimeMillis();
        long installTime = UserPrefs.getInstallTime(AppContext.getAppContext());
        long installTimeCost = curr - installTime;
        // recordDisconnect runs first, so this check already counts the current disconnect.
        if (installTimeCost < 11000 || !RateHelper.canShowRate() || RateHelper.hasShownRate()) {
            DTLog.i("logReview", " can not show review time:" + installTimeCost + " disTimes:" + RateHelper.canShowRate() + " hasShow:" + RateHelper.hasShownRate());
            VpnManager.getInstance().disconnect("onClickDisConnect show rate");
            if (this.adHelper != null && AdManager.canShowDisconnectAd()) {
                this.adHelper.showDisconnectAd();
            }
            DTLog.i("VpnMainPresenter", "onClickDisconnect End");
            return;
        }
        VpnManager.getInstance().disconnect("onClickDisConnect show rate");
        RateDialog dialog = new RateDialog();
        dialog.show(this.activity);
    }

    public DTActivity getActivity() {
        return this.activity;
    }

    /**
     * On errCode 0, the startup requests, task sync and invite upload run 800 ms later through the
     * handler. P is called on the activity whatever the result.
     */
    public void onActivateDevice(DTActivationResponse response) {
        DTLog.i("activateLog", "onActivateDevice");
        this.activator.handleActivation(response, DeviceInfo.getParams(), this.mainView);
        if (response.getErrCode() == 0) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainPresenter.this.initRequests();
                    TaskSync.sync();
                    MainPresenter.this.uploadInvite();
                }
            }, 800L);
        }
        this.activity.P();
    }

    public void onRegisterResponse(DTRegisterResponse response) {
        // A failed registration calls P and resets the button to 3; handleRegister runs in every
        // case.
        if (response.getErrCode() != 0) {
            this.activity.P();
            IForceMainView iForceMainView = this.mainView;
            if (iForceMainView != null) {
                iForceMainView.c(3);
            }
        }
        this.activator.handleRegister(response, DeviceInfo.getParams());
    }

    public void logEvent(String value) {
    }

    public void logStep(String value) {
    }

    /**
     * Reached as the callback given to reportAdjustReady; success asks the view to run o, and
     * errors are ignored.
     */
    @Override
    public void onSuccess(Call call, String response, int code) {
        this.mainView.o();
    }

    @Override
    public void onError(Call call, Exception e, int code) {
    }

    /**
     * Only clipboard text starting with the install-link prefix is uploaded, and the clipboard is
     * cleared afterwards so the same link is not sent again. Any exception is swallowed.
     */
    public void uploadInvite() {
        DTLog.i("VpnMainPresenter", "inviteUpload : ");
        try {
            String clip = ClipboardUtils.readClipboard(getActivity());
            if (ClipboardUtils.startsWith("vpnforce://install?", clip)) {
                ForceInviteBean bean = new ForceInviteBean();
                bean.setInvite(clip);
                DTLog.i("VpnMainPresenter", "inviteUpload : " + bean.toString());
                RateHelper.getInstance().uploadInvite(bean.getInviteKey());
                ClipboardUtils.clearClipboard(getActivity());
            }
        } catch (Exception e) {
        }
    }
}
