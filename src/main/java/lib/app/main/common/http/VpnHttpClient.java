package lib.app.main.common.http;

import com.google.gson.Gson;

import me.elrania.app.vpn.beans.vpn.UserParamBean;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import vpn.http.HttpCallback;
import vpn.util.HttpApi;

/**
 * The VPN side's requests to the backend.
 */
public class VpnHttpClient {

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    /** The answer to a VPN request, off the main thread. */
    public interface ResponseCallback extends HttpCallback {
    }

    /** Posts the user's parameters as JSON to url; the answer is GetVideoChannelIpBean JSON. */
    public static void requestVideoChannelIps(String url, UserParamBean bean, ResponseCallback callback) {
        RequestBody body = RequestBody.create(JSON, new Gson().toJson(bean));
        HttpApi.enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }
}
