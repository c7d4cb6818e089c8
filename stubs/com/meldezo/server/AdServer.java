// Stand-in for the ad network's ad server: an HTTP server on 127.0.0.1 at a free port, started
// in-process. Each auction POSTed to getUrl() gets the ad it holds for the display manager of the
// highest-ecpm imp it can serve, with that imp's id and ecpm, a demand source and tracker urls
// back to itself; 204 when it can serve none. Its ads, keyed by display manager, come from
// ads.json beside it or from its caller; "{server}" in them stands for its own address.
package com.meldezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdServer implements Closeable {

    private static final String DEMAND_SOURCE = "meldezo-exchange";

    private final HttpServer server;
    private final JSONObject ads;
    private final List<JSONObject> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<String> hits = Collections.synchronizedList(new ArrayList<>());

    /**
     * A server holding the ads of ads.json.
     */
    public static AdServer start() throws IOException, JSONException {
        try (InputStream in = AdServer.class.getResourceAsStream("ads.json")) {
            return new AdServer(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public AdServer(String adsJson) throws IOException, JSONException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        ads = new JSONObject(adsJson.replace("{server}", base()));
        server.createContext("/auction", this::auction);
        server.createContext("/track/", exchange -> {
            hits.add(exchange.getRequestURI().toString());
            respond(exchange, 200, "");
        });
        server.start();
    }

    public String getUrl() {
        return base() + "/auction";
    }

    /** Every auction request received, in order. */
    public List<JSONObject> getRequests() {
        return new ArrayList<>(requests);
    }

    /** Every tracker hit received, as path and query, in order. */
    public List<String> getHits() {
        return new ArrayList<>(hits);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void auction(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            requests.add(request);
            JSONArray imp = request.getJSONArray("imp");
            JSONObject winner = null;
            for (int i = 0; i < imp.length(); i++) {
                JSONObject entry = imp.getJSONObject(i);
                if (ads.has(entry.optString("displaymanager")) && (winner == null
                        || ecpm(entry) > ecpm(winner))) {
                    winner = entry;
                }
            }
            if (winner == null) {
                respond(exchange, 204, "");
                return;
            }
            String displayManager = winner.getString("displaymanager");
            JSONObject ad = new JSONObject(ads.getJSONObject(displayManager).toString())
                    .put("displaymanager", displayManager)
                    .put("id", winner.getJSONObject("appodeal").getString("id"))
                    .put("ecpm", ecpm(winner))
                    .put("demand_source", DEMAND_SOURCE)
                    .put("impression_url", base() + "/track/impression")
                    .put("click_url", base() + "/track/click")
                    .put("error_url", base() + "/track/error");
            respond(exchange, 200, ad.toString());
        } catch (JSONException e) {
            respond(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private static double ecpm(JSONObject entry) {
        return entry.optJSONObject("appodeal").optDouble("ecpm", 0);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
