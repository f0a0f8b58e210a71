package network.balance;

import de.greenrobot.event.EventBus;
import me.elrania.app.im.datatype.DTGetMyBalanceResponse;
import me.elrania.app.im.log.DTLog;
import okhttp3.Call;
import okhttp3.Request;
import vpn.http.HttpCallback;
import vpn.util.HttpApi;

/** Asks the backend for the user's balance (GET /balance, a plain number). */
public class BalanceRequest {

    private static final String TAG = "BalanceRequest";

    /** Posts the balance on EventBus as a DTGetMyBalanceResponse; a failure is only logged. */
    public static void request(Object tag) {
        HttpApi.enqueue(new Request.Builder().url(HttpApi.getBaseUrl() + "/balance").tag(tag).build(), new HttpCallback() {
            @Override
            public void onSuccess(Call call, String response, int id) {
                try {
                    DTGetMyBalanceResponse rsp = new DTGetMyBalanceResponse();
                    rsp.balance = Long.parseLong(response.trim());
                    EventBus.getDefault().post(rsp);
                } catch (NumberFormatException e) {
                    DTLog.e(TAG, "balance answer unusable " + e);
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                DTLog.e(TAG, "balance request failed " + e);
            }
        });
    }
}
