package network.balance;

import java.io.IOException;

import de.greenrobot.event.EventBus;
import me.elrania.app.im.datatype.DTGetMyBalanceResponse;
import me.elrania.app.im.log.DTLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import vpn.util.HttpApi;

/** Asks the backend for the user's balance (GET /balance, a plain number). */
public class BalanceRequest {

    private static final String TAG = "BalanceRequest";
    private static final OkHttpClient client = new OkHttpClient();

    /** Posts the balance on EventBus as a DTGetMyBalanceResponse; a failure is only logged. */
    public static void request(Object tag) {
        Request request = new Request.Builder().url(HttpApi.getBaseUrl() + "/balance").tag(tag).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DTLog.e(TAG, "balance request failed " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    DTGetMyBalanceResponse rsp = new DTGetMyBalanceResponse();
                    rsp.balance = Long.parseLong(r.body().string().trim());
                    EventBus.getDefault().post(rsp);
                } catch (IOException | NumberFormatException e) {
                    DTLog.e(TAG, "balance answer unusable (" + response.code() + ") " + e);
                }
            }
        });
    }
}
