/*
 * Test screen for trying a connection against an IP list. initViews binds the views and loads the
 * multi-tunnel config text into mutilTunnelConfig. It also registers this activity as
 * ConnectManager's state listener and fetches an IP list from the server into ipListInput. On
 * connect, once VPN permission is granted, the edited IP JSON and config text are packed into
 * ConnectIpTestBeans and passed to ConnectManager.testConnect. State callbacks come back through
 * ConnectStateListener and update stateText on the UI thread, until onDestroy clears the listener.
 */
package me.elrania.app.im.activity;

import android.content.Intent;
import android.net.VpnService;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import framework.core.app.common.config.ConfigManager;
import engine.config.ServerUrls;
import engine.connect.ConnectManager;
import engine.listener.ConnectStateListener;
import engine.zone.ZoneManager;

import core.common.utils.app.AppContext;
import lib.app.main.common.device.DeviceUtils;
import lib.app.main.common.http.VpnHttpClient;
import lib.app.main.core.account.UserAccountManager;
import framework.common.lib.prefs.UserPrefs;
import lib.app.main.core.region.CountryUtils;

import me.elrania.abcnew.tool.R;
import me.elrania.app.im.log.DTLog;
import me.elrania.app.vpn.beans.vpn.ConnectIpTestBeans;
import me.elrania.app.vpn.beans.vpn.GetVideoChannelIpBean;
import me.elrania.app.vpn.beans.vpn.UserParamBean;

import okhttp3.Call;

import zalvidex.base.SkyActivity;

import util.common.base.tools.JsonUtils;
import common.ui.kit.util.StatusBarUtils;

public class ConnectCheckoutPageActivity extends SkyActivity implements View.OnClickListener, ConnectStateListener {

    public EditText ipListInput, configInput, ipConfigInput;

    public View connectButton, disconnectButton;

    public TextView stateText, configStatusText;

    /**
     * Default config JSON. initViews overwrites it with the config manager's value, or with ""
     * when that value is empty or "{}".
     */
    public String mutilTunnelConfig = "{\"TunnelCountForWork\":2,\"TunnelCountForConnect\":2,\"SocketCopyThresholdValue\":4,\"ipHashMode\":false,\"schedulerIdx\":8}";


    @Override
    public void bindListeners() {
        connectButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        StatusBarUtils.setTranslucent(this, true);
        setContentView(R.layout.activity_checkout_page_view);
        ipListInput = findViewById(R.id.ipList);
        configInput = findViewById(R.id.config);
        connectButton = findViewById(R.id.btn_connect);
        stateText = findViewById(R.id.tv_state);
        disconnectButton = findViewById(R.id.btn_dis_connect);
        TextView paxText = findViewById(R.id.exal);
        TextView pingText = findViewById(R.id.pingContent);
        configStatusText = findViewById(R.id.config_view);
        ipConfigInput = findViewById(R.id.ipconfig);
        // The assignment inside the condition stores the fetched config in the field before it is
        // tested.
        if (TextUtils.isEmpty(mutilTunnelConfig = ConfigManager.getInstance().getConfig().getMutilTunnelConfig())
                || TextUtils.equals(mutilTunnelConfig, "{}")) {
            mutilTunnelConfig = "";
            configStatusText.setText("配置下没有下发多通道配置");
        } else {
            configStatusText.setText("配置下发了多通道配置");
        }
        ConnectManager.getInstance().setConnectStateListener(this);
        ipConfigInput.setText(DeviceUtils.getIpConfig(AppContext.getContext()));
        // Runs asynchronously; the text field is filled later, and only if the response contains
        // IPs.
        requestIpList();
    }

    @Override
    public void showConfig() {
        // Copies whatever mutilTunnelConfig holds at call time into the editable config field, so
        // the user can change it before connecting.
        configInput.setText(mutilTunnelConfig);
    }

    public void requestIpList() {
        String devId = UserPrefs.getInstance().getDeviceId();
        String token = UserPrefs.getInstance().getToken();
        String dtId = UserAccountManager.getInstance().getDtId();
        String userId = UserAccountManager.getInstance().getUserId();
        short countryCode = CountryUtils.getCountryCode();
        String isoCountryCode = CountryUtils.getIsoCountryCode();
        String zone = ZoneManager.getInstance().getZone();
        UserParamBean bean = new UserParamBean();
        bean.setCountryCode(countryCode);
        bean.setDevID(devId);
        bean.setDtID(dtId);
        bean.setUserID(userId);
        bean.setvType(0);
        bean.setToken(token);
        bean.setIsoCountryCode(isoCountryCode);
        bean.setZone(zone);
        bean.setVpnType(0);
        bean.setIsBasic(0);
        // The URL depends on DTLog.isDbg(). Errors are ignored, which leaves ipListInput
        // unchanged.
        VpnHttpClient.requestVideoChannelIps(ServerUrls.getIpListUrl(DTLog.isDbg()), bean, new VpnHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Call call, String response, int code) {
                GetVideoChannelIpBean videoChannelIpBean = JsonUtils.fromJson(response, GetVideoChannelIpBean.class);
                if (videoChannelIpBean != null && videoChannelIpBean.getIps() != null && videoChannelIpBean.getIps().size() > 0) {
                    // The parsed bean is serialized back to JSON, so the field holds the same JSON
                    // shape that onClick later parses.
                    setIpList(JsonUtils.toJson(videoChannelIpBean));
                }
            }

            @Override
            public void onError(Call call, Exception e, int code) {

            }
        });
    }

    public void setIpList(final String ipList) {
        // The HTTP callback may not run on the main thread, so the UI update is posted there.
        AppContext.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ipListInput.setText(ipList);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the VPN consent request made in onClick. After granting consent,
        // the user must press connect again.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "授权成功，请点击连接", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_connect) {
            // VpnService.prepare returns an intent when the user has not yet granted VPN consent,
            // and null once it is granted. Connecting therefore continues only in the null case.
            Intent intent = VpnService.prepare(this);
            if (intent != null) {
                startActivityForResult(intent, 1);
                return;
            }


            ConnectIpTestBeans connectIpTestBeans = new ConnectIpTestBeans();
            String ipsText = ipListInput.getText().toString();
            // Text that fails to parse aborts the connect after printing the stack trace, without
            // changing the state text.
            try {
                GetVideoChannelIpBean videoChannelIpBean = JsonUtils.fromJson(ipsText, GetVideoChannelIpBean.class);
                connectIpTestBeans.setIpBeans(videoChannelIpBean.paraJsonParam().getIps());

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            connectIpTestBeans.setConnectConfig(configInput.getText().toString());
            // An empty or missing IP list also aborts before the state text changes.
            if (connectIpTestBeans.getIpBeans() == null || connectIpTestBeans.getIpBeans().size() <= 0) {
                return;
            }
            stateText.setText("ip连接中");
            ConnectManager.getInstance().testConnect(connectIpTestBeans);
        }

        if(id == R.id.btn_dis_connect){
            stateText.setText("断开连接");
            ConnectManager.getInstance().disconnect("test");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops ConnectManager from calling back into this destroyed
        // activity.
        ConnectManager.getInstance().setConnectStateListener(null);
    }

    @Override
    public void onTestConnectFailed(int code) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateText.setText("连接失败");
            }
        });

    }

    @Override
    public void onTestConnected(int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // States 1 to 4 map to fixed texts; any other value leaves the text as it was.
                switch (state) {
                    case 1:
                        stateText.setText("连上");
                        break;
                    case 2:
                        stateText.setText("连接中");
                        break;
                    case 3:
                        stateText.setText("连接失败");
                        break;
                    case 4:
                        stateText.setText("断开连接");
                        break;
                }

            }
        });

    }
}
