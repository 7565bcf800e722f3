// Stand-in for the CK backend, the game's server, on a free loopback port. The app keeps its
// URLs; Java's http.proxyHost / http.proxyPort point them here. It answers the order request with
// a fresh orderId and a sign, and the gift request from a small table of gift codes.
package com.ck.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKBackend {
    private static final String GIFT_PATH = "/game/app/2/0/0";
    private static final String ORDER_PATH = "/game/app/order";

    private final HttpServer server;
    private final Map<String, JSONArray> giftTable = new HashMap<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final AtomicInteger orderCount = new AtomicInteger();
    private volatile JSONObject lastGiftRequest;

    private CKBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        try {
            giftTable.put("CKVIP2026", new JSONArray()
                    .put(new JSONObject().put("a", "101").put("b", "金币").put("c", 5000))
                    .put(new JSONObject().put("a", "102").put("b", "水晶").put("c", 20)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a backend on a free loopback port and points Java's HTTP proxy setting at it. */
    public static CKBackend start() throws IOException {
        CKBackend backend = new CKBackend();
        backend.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The gift request last received: a the app id, b the channel, c the IMEI, d the code. */
    public JSONObject getLastGiftRequest() {
        return lastGiftRequest;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        try {
            Map<String, String> form = readForm(exchange.getRequestBody());
            if (GIFT_PATH.equals(path)) {
                reply = gift(new JSONObject(form.getOrDefault("gift", "{}")));
            } else if (ORDER_PATH.equals(path)) {
                reply = order(form);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** 2000 and the items for a code of the table, once; 2006 for a used code, 2005 otherwise. */
    private synchronized JSONObject gift(JSONObject request) throws JSONException {
        lastGiftRequest = request;
        String code = request.optString("d");
        JSONObject reply = new JSONObject();
        if (usedCodes.contains(code)) {
            return reply.put("result", new JSONObject().put("a", 2006).put("b", "礼包码已被使用"));
        }
        JSONArray items = giftTable.get(code);
        if (items == null) {
            return reply.put("result", new JSONObject().put("a", 2005).put("b", "礼包码不存在"));
        }
        usedCodes.add(code);
        return reply.put("result", new JSONObject().put("a", 2000).put("b", "兑换成功"))
                .put("gift", new JSONObject().put("d", code).put("e", items));
    }

    /** A fresh orderId and its sign for a product with a price; an error without an order else. */
    private JSONObject order(Map<String, String> form) throws JSONException {
        String productId = form.get("productId");
        int price = parseInt(form.get("price"));
        if (productId == null || productId.isEmpty() || price <= 0) {
            return new JSONObject().put("code", 1).put("msg", "bad product or price");
        }
        String orderId = form.get("appId") + System.currentTimeMillis() + orderCount.incrementAndGet();
        String sign = sha256(orderId + "&" + productId + "&" + price);
        return new JSONObject().put("code", 0).put("orderId", orderId).put("sign", sign);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
