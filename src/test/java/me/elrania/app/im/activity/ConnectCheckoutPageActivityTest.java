/*
 * Exercises the multi-tunnel connection check page against a local backend server, whose URL is
 * stored as the server setting before each test. setUp also changes the default time zone, makes
 * VPN preparation need no consent and clears ConnectManager's fail code. tearDown stops the server
 * and restores the zone saved when the test object was made. Tests cover the config texts, the IP
 * list loaded in the background, the state text through connect, disconnect and failure, and the
 * VPN consent round trip.
 */
package me.elrania.app.im.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.TimeZone;
import java.util.function.Supplier;

import backend.BackendServer;
import engine.connect.ConnectManager;
import framework.common.lib.prefs.KeyValueStore;
import framework.core.app.common.config.ConfigManager;
import me.elrania.abcnew.tool.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import vpn.util.HttpApi;

@RunWith(RobolectricTestRunner.class)
public class ConnectCheckoutPageActivityTest {

    /**
     * Read when the test object is created, before setUp replaces it, so tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() throws Exception {
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, BackendServer.start());
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        // A null prepare result means no consent screen is needed, so connect proceeds at once.
        ShadowVpnService.setPrepareResult(null);
        ConnectManager.getInstance().setFailCode(0);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
        TimeZone.setDefault(zone);
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 seconds). Each round idles the main looper so
     * results posted from background work reach the views, and the test fails if the condition
     * never holds.
     */
    private static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.get(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.get());
    }

    private static String text(ConnectCheckoutPageActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheConfigAndFillsTheZonesIpList() throws Exception {
        ConnectCheckoutPageActivity page = Robolectric.setupActivity(ConnectCheckoutPageActivity.class);
        assertEquals("配置下发了多通道配置", text(page, R.id.config_view));
        assertEquals(ConfigManager.getInstance().getConfig().getMutilTunnelConfig(), text(page, R.id.config));
        // The IP list is filled after the page opens, so it is awaited; the address comes from the
        // local server.
        await(() -> text(page, R.id.ipList).contains("203.0.113.10:443"));

        // A stored app config whose multi-tunnel config is "{}" makes a fresh page treat it as
        // absent and show empty config text.
        KeyValueStore.putString(ConfigManager.KEY_APP_CONFIG, "{\"mutilTunnelConfig\":\"{}\"}");
        ConnectCheckoutPageActivity none = Robolectric.setupActivity(ConnectCheckoutPageActivity.class);
        assertEquals("配置下没有下发多通道配置", text(none, R.id.config_view));
        assertEquals("", text(none, R.id.config));
    }

    @Test
    public void connectReportsTheEngineStatesAndDisconnectStopsIt() throws Exception {
        ConnectCheckoutPageActivity page = Robolectric.setupActivity(ConnectCheckoutPageActivity.class);
        page.ipListInput.setText("{\"ips\":[\"198.51.100.10:443\"]}");
        page.findViewById(R.id.btn_connect).performClick();
        // The connecting state is set synchronously on click, before the engine reports anything.
        assertEquals("ip连接中", text(page, R.id.tv_state));
        await(() -> text(page, R.id.tv_state).equals("连上"));

        page.findViewById(R.id.btn_dis_connect).performClick();
        assertEquals("断开连接", text(page, R.id.tv_state));

        // Any non-zero fail code makes the engine report failure on the next connect.
        ConnectManager.getInstance().setFailCode(7);
        page.findViewById(R.id.btn_connect).performClick();
        await(() -> text(page, R.id.tv_state).equals("连接失败"));

        // Empty input, an empty ips array and an address without a port are each rejected before
        // connecting, so the "idle" text set beforehand stays.
        for (String bad : new String[]{"", "{\"ips\":[]}", "{\"ips\":[\"no-port\"]}"}) {
            page.stateText.setText("idle");
            page.ipListInput.setText(bad);
            page.findViewById(R.id.btn_connect).performClick();
            assertEquals("idle", text(page, R.id.tv_state));
        }
    }

    @Test
    public void connectAsksForVpnConsentFirst() {
        // A non-null prepare intent means consent is needed: the click starts it for a result and
        // leaves the state text empty.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        ConnectCheckoutPageActivity page = Robolectric.setupActivity(ConnectCheckoutPageActivity.class);
        page.findViewById(R.id.btn_connect).performClick();
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("android.net.vpn.PREPARE", asked.getAction());
        assertEquals("", text(page, R.id.tv_state));

        // The same request answered OK and then CANCELED shows the success toast and then the
        // failure toast.
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, null);
        assertEquals("授权成功，请点击连接", ShadowToast.getTextOfLatestToast());
        shadowOf(page).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
    }
}
