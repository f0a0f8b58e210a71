// Stand-in for the app's backend HTTP server (IP list, task reward, plan status, balance, translate):
// the real server cannot be had here. Started on 127.0.0.1 by tests and by run.sh.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * A small JSON-over-HTTP server. Endpoints:
 * POST /iplist (UserParamBean JSON) -> {"ips":["ip:port",...]} for the bean's zone and country (ip_list.json);
 * POST /task/reward (form type=1..3) -> {"result":1,"callPlans":[{"redeemCode":12,"endTime":seconds}]} once
 * {@link #grantReward} was called, else {"result":0};
 * GET /plan/status -> the same shape for the active plan ({@link #setPlan}), {"result":0} with none;
 * GET /balance -> the balance as a plain number; GET /translate?text=url-encoded -> the text unchanged,
 * as plain text (503 once {@link #setTranslateUp}(false) was called). Every answer carries the
 * caller's address in X-Client-IP.
 */
public final class BackendServer {

    private static HttpServer server;
    private static volatile long rewardEndTime;
    private static volatile long planEndTime;
    private static volatile long balance;
    private static volatile boolean translateUp;

    /** Starts a fresh server (default state: no reward, no plan, balance 0) on a free port; returns its base URL. */
    public static synchronized String start() throws IOException {
        stop();
        rewardEndTime = 0;
        planEndTime = 0;
        balance = 0;
        translateUp = true;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/iplist", ex -> reply(ex, 200, ipList(readBody(ex))));
        server.createContext("/task/reward", ex -> reply(ex, 200, reward(readBody(ex))));
        server.createContext("/plan/status", ex -> reply(ex, 200, plan(planEndTime)));
        server.createContext("/balance", ex -> reply(ex, 200, String.valueOf(balance)));
        server.createContext("/translate", ex -> {
            String query = ex.getRequestURI().getRawQuery();
            if (!translateUp || query == null || !query.startsWith("text=")) {
                reply(ex, translateUp ? 400 : 503, "");
            } else {
                reply(ex, 200, URLDecoder.decode(query.substring(5), "UTF-8"));
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reward requests are granted with a plan ending at endTime (ms); 0 refuses them. */
    public static void grantReward(long endTime) {
        rewardEndTime = endTime;
    }

    /** The active plan's end time (ms); 0 means no plan. */
    public static void setPlan(long endTime) {
        planEndTime = endTime;
    }

    public static void setBalance(long value) {
        balance = value;
    }

    /** Switches the translate endpoint on or off. */
    public static void setTranslateUp(boolean up) {
        translateUp = up;
    }

    private static String reward(String form) {
        return plan(form.matches("type=[123]") ? rewardEndTime : 0);
    }

    private static String plan(long endTime) {
        if (endTime <= System.currentTimeMillis()) {
            return "{\"result\":0}";
        }
        return "{\"result\":1,\"callPlans\":[{\"redeemCode\":12,\"endTime\":" + endTime / 1000 + "}]}";
    }

    /** The IPs of the first ip_list.json entry whose zone and country match the bean's ("*" matches any). */
    private static String ipList(String userParamJson) throws IOException {
        JsonObject user = JsonParser.parseString(userParamJson).getAsJsonObject();
        JsonArray ips = new JsonArray();
        try (InputStream in = BackendServer.class.getResourceAsStream("ip_list.json")) {
            for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("entries")) {
                JsonObject entry = e.getAsJsonObject();
                if (matches(entry, user, "zone") && matches(entry, user, "isoCountryCode")) {
                    ips = entry.getAsJsonArray("ips");
                    break;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("ips", ips);
        return new Gson().toJson(answer);
    }

    private static boolean matches(JsonObject entry, JsonObject user, String key) {
        String want = entry.get(key).getAsString();
        return want.equals("*") || (user.has(key) && want.equalsIgnoreCase(user.get(key).getAsString()));
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("X-Client-IP", ex.getRemoteAddress().getAddress().getHostAddress());
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Starts the server and prints its base URL; it runs until the process ends. */
    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }
}
