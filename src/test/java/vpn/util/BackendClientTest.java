package vpn.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import backend.BackendServer;
import engine.config.ServerUrls;
import framework.common.lib.prefs.KeyValueStore;
import framework.core.app.common.util.TimeUtils;
import net.ip.IpUtils;
import lib.app.main.common.http.VpnHttpClient;
import lib.im.app.core.util.TranslateUtils;
import me.elrania.app.vpn.beans.vpn.GetVideoChannelIpBean;
import me.elrania.app.vpn.beans.vpn.UserParamBean;
import okhttp3.Call;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import vpn.http.HttpCallback;
import zalvidex.bean.RewardBean;

/** The app's HTTP client against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendClientTest {

    private static final long END = System.currentTimeMillis() + 86_400_000L;

    @Before
    public void setUp() throws Exception {
        KeyValueStore.putString(HttpApi.KEY_SERVER_URL, BackendServer.start());
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private static String answer(Consumer<VpnHttpClient.ResponseCallback> request) throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        request.accept(new VpnHttpClient.ResponseCallback() {
            @Override
            public void onSuccess(Call call, String response, int id) {
                answer.complete(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                answer.completeExceptionally(e);
            }
        });
        return answer.get(10, TimeUnit.SECONDS);
    }

    private static RewardBean reward(Consumer<VpnHttpClient.ResponseCallback> request) throws Exception {
        return new Gson().fromJson(answer(request), RewardBean.class);
    }

    @Test
    public void taskRewardIsRefusedUntilTheServerGrantsIt() throws Exception {
        assertEquals(0, reward(cb -> HttpApi.getTaskReward(1, cb)).getResult());

        BackendServer.grantReward(END);
        RewardBean granted = reward(cb -> HttpApi.getTaskReward(3, cb));
        assertEquals(1, granted.getResult());
        assertEquals(12, granted.getCallPlans().get(0).getRedeemCode());
        assertEquals(END / 1000, granted.getCallPlans().get(0).getEndTime());
    }

    @Test
    public void planStatusShowsTheActivePlanAndAnUnreachableServerIsAnError() throws Exception {
        TimeUtils.setServerTime(0);
        assertEquals(0, reward(HttpApi::getPlanStatus).getResult());
        // each answer tells the app its public address and the server's time
        assertEquals("127.0.0.1", IpUtils.getInstance().getActualIp());
        assertEquals(System.currentTimeMillis(), TimeUtils.getCurrentTime(), 5000);
        BackendServer.setPlan(END);
        assertEquals(END / 1000, reward(HttpApi::getPlanStatus).getCallPlans().get(0).getEndTime());

        BackendServer.stop();
        assertThrows(ExecutionException.class, () -> answer(HttpApi::getPlanStatus));
    }

    @Test
    public void translateReturnsTheTextAndNullWhenTheEndpointIsDown() throws Exception {
        String encoded = URLEncoder.encode("Grüße & 你好", "UTF-8");
        assertEquals("Grüße & 你好", TranslateUtils.translate(encoded));

        BackendServer.setTranslateUp(false);
        assertNull(TranslateUtils.translate(encoded));
    }

    @Test
    public void ipListComesForTheUsersZone() throws Exception {
        UserParamBean user = new UserParamBean();
        user.setZone("eu");
        user.setIsoCountryCode("DE");
        String json = answer(cb -> VpnHttpClient.requestVideoChannelIps(ServerUrls.getIpListUrl(false), user, cb));

        GetVideoChannelIpBean.Param ips = new Gson().fromJson(json, GetVideoChannelIpBean.class).paraJsonParam();
        assertEquals(2, ips.getIps().size());
        assertEquals("203.0.113.11", ips.getIps().get(1).ip);
        assertEquals(8443, ips.getIps().get(1).port);
    }
}
