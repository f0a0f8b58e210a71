package lib.im.app.core.util;

import okhttp3.Request;
import okhttp3.Response;
import vpn.util.HttpApi;

/**
 * Translates a feedback text with the backend's translate endpoint.
 */
public class TranslateUtils {

    /** Blocking; takes the URL-encoded text and returns its translation, or null on any failure. */
    public static String translate(String urlEncodedText) {
        Request request = new Request.Builder().url(HttpApi.getBaseUrl() + "/translate?text=" + urlEncodedText).build();
        try (Response response = HttpApi.CLIENT.newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
