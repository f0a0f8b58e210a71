/*
 * Exercises the query string that web pages receive and the JavaScript bridge of the HTML activity
 * under Robolectric. The first test clears the stored public address by reflection, saves a
 * session and moves the server clock one hour ahead. It then checks what buildUrl and
 * appendCommonParams return, including the address learned from a call to a local backend. The
 * second test opens the HTML activity, feeds JSON commands through its registered JavaScript
 * interface, and checks which intent, if any, each command starts or whether the page finishes.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.belvono.app.ui.activity.VpnHtmlActivity;
import com.pellezo.vpn.app.ui.activity.ForceSupportActivity;

import app.solnerio.SolneRio;
import app.web.js.WebJsInterface;
import app.web.url.WebUrlBuilder;
import framework.core.app.common.util.TimeUtils;
import lib.app.main.core.region.CountryUtils;
import me.elrania.app.im.activity.AbcActivity;
import backend.BackendServer;
import framework.common.lib.prefs.KeyValueStore;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import net.ip.IpUtils;
import okhttp3.Call;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import ui.motivational.MotivationalHelper;
import vpn.http.HttpCallback;
import vpn.util.HttpApi;
import vpn.app.core.base.user.UserInfoManager;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Test
    public void buildUrlAddsTheCommonParameters() throws Exception {
        // Clearing the private address by reflection keeps actualIP out of the first builds; the
        // backend round trip further down is what supplies it.
        java.lang.reflect.Field ip = IpUtils.class.getDeclaredField("actualIp");
        ip.setAccessible(true);
        ip.set(IpUtils.getInstance(), "");
        UserInfoManager.getInstance().saveSession(42, "t");
        // ids is the fixed prefix every build is expected to begin with, in this order: user,
        // device, token, country.
        String ids = "userId=42&deviceId=" + SolneRio.getInstance().getDeviceId() + "&token="
                + SolneRio.getInstance().getLoginToken() + "&country=" + CountryUtils.getCountryCode();
        // The server clock runs one hour ahead of the device, so the timestamp checks below show
        // which clock each build used.
        TimeUtils.setServerTime(System.currentTimeMillis() + 3_600_000L);

        // With no query in the base, the returned string starts with '?', so it is appended to the
        // same base before parsing. This build, with 1, true and 6, includes types, scenes and a
        // timestamp one hour ahead.
        Uri url = Uri.parse("https://h5.example.com/plan" + WebUrlBuilder.buildUrl("https://h5.example.com/plan", 7, 1, true, 6));
        assertTrue(url.toString().startsWith("https://h5.example.com/plan?" + ids + "&types=7&"));
        // Building the URL also records the activity type on the helper singleton.
        assertEquals(7, MotivationalHelper.getInstance().activityType);
        assertEquals("1.0.0", url.getQueryParameter("appVersionName"));
        assertEquals("1", url.getQueryParameter("appVersionCode"));
        assertEquals("ABC Tool", url.getQueryParameter("appName"));
        assertEquals("10086", url.getQueryParameter("appId"));
        assertEquals("6", url.getQueryParameter("scenes"));
        assertEquals("7", url.getQueryParameter("activityType"));
        // The 5000 ms tolerance covers the time between the build and this check.
        assertEquals(System.currentTimeMillis() + 3_600_000L, Long.parseLong(url.getQueryParameter("timestamp")), 5000);

        // This base already has a query, so the result starts with '&' instead of '?'. With 0 and
        // false, types, scenes and actualIP are left out, and the timestamp follows the device
        // clock rather than the shifted server time.
        String local = WebUrlBuilder.buildUrl("https://h5.example.com/p?a=1", 7, 0, false, 6);
        assertTrue(local.startsWith("&" + ids + "&appVersionName="));
        Uri localUrl = Uri.parse("https://h5.example.com/p?a=1" + local);
        assertNull(localUrl.getQueryParameter("scenes"));
        assertNull(localUrl.getQueryParameter("types"));
        assertNull(localUrl.getQueryParameter("actualIP"));
        assertEquals(System.currentTimeMillis(), Long.parseLong(localUrl.getQueryParameter("timestamp")), 5000);

        // the backend's answers tell the app its public address
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, BackendServer.start());
        // The future turns the asynchronous callback into a value the test can block on until the
        // plan-status request succeeds or fails.
        CompletableFuture<String> answer = new CompletableFuture<>();
        HttpApi.getPlanStatus(new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response, int id) {
                answer.complete(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                answer.completeExceptionally(e);
            }
        });
        // Waits at most ten seconds; an onError result is rethrown here as an ExecutionException,
        // and a timeout throws TimeoutException, so either one fails the test.
        answer.get(10, TimeUnit.SECONDS);
        BackendServer.stop();
        // Even an empty base yields the parameter string, now carrying the loopback address from
        // the local backend's answer.
        assertTrue(WebUrlBuilder.buildUrl("", 7, 0, false, 6).contains("&actualIP=127.0.0.1&"));

        // appendCommonParams picks '?' or '&' depending on whether a query is already present, and
        // returns an empty input unchanged.
        assertEquals("https://h5.example.com/a?" + ids, WebUrlBuilder.appendCommonParams("https://h5.example.com/a"));
        assertEquals("https://h5.example.com/a?b=1&" + ids, WebUrlBuilder.appendCommonParams("https://h5.example.com/a?b=1"));
        assertEquals("", WebUrlBuilder.appendCommonParams(""));
    }

    /**
     * Builds a fresh HTML activity for each command, so one command's finish or started intent
     * cannot leak into the next. Returns a marker intent whose action is "finished" if the page is
     * finishing; otherwise it returns the next started activity, which is null when nothing was
     * started.
     */
    private static Intent call(String json) {
        VpnHtmlActivity page = Robolectric.buildActivity(VpnHtmlActivity.class,
                new Intent().putExtra(VpnHtmlActivity.EXTRA_URL, "https://h5.example.com/")).setup().get();
        WebJsInterface js = (WebJsInterface) shadowOf(page.webView).getJavascriptInterface(VpnHtmlActivity.JS_INTERFACE);
        js.launchSkyLink(json);
        ShadowActivity shadow = shadowOf(page);
        return page.isFinishing() ? new Intent("finished") : shadow.getNextStartedActivity();
    }

    /**
     * Wraps the function name and URL in the JSON shape the bridge parses, with a fixed title.
     */
    private static String link(String function, String url) {
        return "{\"functionName\":\"" + function + "\",\"paramsDic\":{\"title\":\"t\",\"url\":\"" + url + "\"}}";
    }

    @Test
    public void pageCallsReachTheApp() {
        assertEquals("finished", call(link("exit", "")).getAction());
        assertEquals(ForceSupportActivity.class.getName(), call(link("support", "")).getComponent().getClassName());
        Intent out = call(link("JumpOutAppWeb", "https://www.example.com/x"));
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://www.example.com/x", out.getDataString());
        // Function names are matched with their case: the all-lowercase spelling starts nothing.
        assertNull(call(link("jumpoutappweb", "")));
        assertEquals("https://www.instagram.com/p", call(link("openInstagram", "https://www.instagram.com/p")).getDataString());
        assertEquals(AbcActivity.class.getName(), call(link("exitInMain", "")).getComponent().getClassName());
        Intent share = call(link("share", ""));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent invite = call(link("invite", "https://h5.example.com/invite"));
        assertTrue(invite.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains("https://h5.example.com/invite"));
        // Malformed JSON, a missing functionName, and link functions sent without paramsDic all
        // start nothing and throw nothing.
        assertNull(call("{bad json"));
        assertNull(call("{\"paramsDic\":{\"url\":\"https://h5.example.com/\"}}"));
        for (String function : new String[]{"jumpInAppWeb", "JumpOutAppWeb", "invite"}) {
            assertNull(call("{\"functionName\":\"" + function + "\"}"));
        }
        // An in-app web jump leaves no started activity on this page's record.
        assertNull(call(link("jumpInAppWeb", "https://h5.example.com/in")));
        assertFalse(call(link("purchase", "")) != null);
    }
}
