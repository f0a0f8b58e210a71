package vpn.http;

import okhttp3.Call;

/**
 * The answer to one HTTP request to the backend, on an OkHttp worker thread (not the main thread).
 * id is the HTTP status code (0 when no answer came).
 */
public interface HttpCallback {

    void onSuccess(Call call, String response, int id);

    void onError(Call call, Exception e, int id);
}
