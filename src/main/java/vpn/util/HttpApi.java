package vpn.util;

import android.text.TextUtils;

import java.io.IOException;

import framework.common.lib.prefs.KeyValueStore;
import framework.core.app.common.util.TimeUtils;
import net.ip.IpUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import vpn.http.HttpCallback;

/**
 * The app's calls to its backend. The backend's base URL is the setting "server_url". Each answer
 * updates the server time (its Date header) and the app's public IP as the backend saw it.
 */
public class HttpApi {

    public static final String KEY_SERVER_URL = "server_url";
    public static final String DEFAULT_SERVER_URL = "http://localhost:8686";

    public static final OkHttpClient CLIENT = new OkHttpClient();

    public static String getBaseUrl() {
        String url = KeyValueStore.getString(KEY_SERVER_URL);
        return TextUtils.isEmpty(url) ? DEFAULT_SERVER_URL : url;
    }

    /** Asks the reward for a finished task (1 video, 2 share, 3 lucky); the answer is RewardBean JSON. */
    public static void getTaskReward(int type, HttpCallback callback) {
        enqueue(new Request.Builder().url(getBaseUrl() + "/task/reward")
                .post(new FormBody.Builder().add("type", String.valueOf(type)).build()).build(), callback);
    }

    /** Asks the user's plan status; the answer is RewardBean JSON (result 1 with the active plan). */
    public static void getPlanStatus(HttpCallback callback) {
        enqueue(new Request.Builder().url(getBaseUrl() + "/plan/status").build(), callback);
    }

    public static String getHost(Call call) {
        return call.request().url().host();
    }

    /** Sends the request; a 2xx answer goes to onSuccess with its body, anything else to onError. */
    public static void enqueue(Request request, final HttpCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(call, e, 0);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (Response r = response) {
                    body = r.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                if (response.headers().getDate("Date") != null) {
                    TimeUtils.setServerTime(response.headers().getDate("Date").getTime());
                }
                IpUtils.getInstance().setActualIp(response.header(IpUtils.CLIENT_IP_HEADER));
                if (response.isSuccessful()) {
                    callback.onSuccess(call, body, response.code());
                } else {
                    callback.onError(call, new IOException("HTTP " + response.code()), response.code());
                }
            }
        });
    }
}
