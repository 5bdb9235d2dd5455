// Stand-in for the app's backend server, which can't be had here. It serves the endpoints of
// WebApi (login, pickup_details, drop_details, item_details, upload_media) under /ghartak/api/ on
// 127.0.0.1, takes the bodies that ApiObject builds and answers
// {"info":{"status":…,"message":"…"},"data":…}. Everything is kept in memory. Sending an SMS
// can't be had here either: a one-time code is printed on the console instead.
// Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=server.Backend -Dport=8080
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Backend {
    /** Rupees a kilometre, and the surcharges for a fragile and for an emergency delivery. */
    static final double RATE = 12, FRAGILE = 50, EMERGENCY = 100;
    static final String[] ADDRESS_FIELDS = {"user_id", "name", "mobile", "address", "landmark", "latitude", "longitude"};
    private static Backend running;

    final SecureRandom random = new SecureRandom();
    public final Map<String, String> otps = new HashMap<>();
    final Map<String, String> users = new HashMap<>();
    final Map<String, JSONObject> pickups = new LinkedHashMap<>();
    final Map<String, JSONObject> drops = new LinkedHashMap<>();
    public final List<JSONObject> tasks = new ArrayList<>();
    public final Map<String, byte[]> media = new HashMap<>();
    int lastId;

    /** Starts the server on the port, or returns the one this process already runs. */
    public static synchronized Backend start(int port) throws IOException {
        if (running == null) {
            Backend backend = new Backend();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/ghartak/api/", backend::handle);
            http.start();
            running = backend;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", 8080);
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/ghartak/api/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            answer = answer(path.substring(path.lastIndexOf('/') + 1), new JSONObject(body)).toString();
        } catch (JSONException | IllegalArgumentException e) {
            answer = "{\"info\":{\"status\":400,\"message\":" + JSONObject.quote("Bad request: " + e.getMessage()) + "}}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public synchronized JSONObject answer(String endpoint, JSONObject body) throws JSONException {
        String mode = body.optString("mode");
        switch (endpoint) {
            case "login":
                return login(mode, body.optString("mobile"), body.optString("otp"));
            case "pickup_details":
                return address(pickups, mode, body);
            case "drop_details":
                return address(drops, mode, body);
            case "item_details":
                return item(mode, body);
            case "upload_media":
                if (body.optString("image").isEmpty())
                    return info(400, "No image sent");
                String id = newId();
                media.put(id, Base64.getDecoder().decode(body.getString("image")));
                return info(200, "Image uploaded").put("data", new JSONObject().put("id", id));
        }
        return info(404, "No endpoint " + endpoint);
    }

    private JSONObject login(String mode, String mobile, String otp) throws JSONException {
        if (!mobile.matches("\\d{10}"))
            return info(400, "Invalid Mobile Number");
        if (mode.equals("0") || (mode.equals("1") && otps.containsKey(mobile))) {
            String code = String.format("%04d", random.nextInt(10000));
            otps.put(mobile, code);
            System.out.println("OTP for " + mobile + ": " + code);
            return info(200, "OTP sent to " + mobile);
        }
        if (mode.equals("1"))
            return info(400, "No OTP was asked for " + mobile);
        if (!mode.equals("2") || otp.isEmpty() || !otp.equals(otps.get(mobile)))
            return info(400, "Invalid OTP");
        otps.remove(mobile);
        String userId = users.computeIfAbsent(mobile, m -> newId());
        return info(200, "Login successful").put("data", new JSONObject().put("user_id", userId)
                .put("name", "").put("mobile", mobile).put("address", ""));
    }

    private JSONObject address(Map<String, JSONObject> store, String mode, JSONObject body) throws JSONException {
        String userId = body.optString("user_id");
        if (userId.isEmpty())
            return info(400, "Missing user_id");
        if (mode.equals("0")) {
            JSONArray list = new JSONArray();
            for (JSONObject item : store.values())
                if (item.getString("user_id").equals(userId))
                    list.put(item);
            return info(200, list.length() + " addresses").put("data", list);
        }
        if (!mode.equals("1"))
            return info(400, "Unknown mode " + mode);
        JSONObject item = new JSONObject();
        for (String field : ADDRESS_FIELDS) {
            if (body.optString(field).isEmpty())
                return info(400, "Missing " + field);
            item.put(field, body.getString(field));
        }
        if (!item.getString("mobile").matches("\\d{10}"))
            return info(400, "Invalid Mobile Number");
        Double.parseDouble(item.getString("latitude"));
        Double.parseDouble(item.getString("longitude"));
        String id = newId();
        store.put(id, item.put("id", id).put("created_at", String.valueOf(System.currentTimeMillis())));
        return info(200, "Address saved");
    }

    private JSONObject item(String mode, JSONObject body) throws JSONException {
        JSONObject pickup = pickups.get(body.optString("pickup_id"));
        JSONObject drop = drops.get(body.optString("drop_id"));
        if (pickup == null || drop == null)
            return info(400, pickup == null ? "Unknown pickup address" : "Unknown drop address");
        long charge = Math.round(kilometres(pickup, drop) * RATE
                + (body.optString("fragile").equals("1") ? FRAGILE : 0)
                + (body.optString("emergency").equals("1") ? EMERGENCY : 0));
        if (mode.equals("1"))
            return info(200, "Delivery charge: Rs " + charge);
        if (!mode.equals("2"))
            return info(400, "Unknown mode " + mode);
        if (!users.containsValue(body.optString("user_id")))
            return info(400, "Unknown user");
        String id = newId();
        tasks.add(new JSONObject(body.toString()).put("id", id).put("charge", charge));
        return info(200, "Booked, task " + id + ". Delivery charge: Rs " + charge)
                .put("data", new JSONObject().put("id", id).put("charge", charge));
    }

    /** Great-circle distance between two stored addresses. */
    static double kilometres(JSONObject a, JSONObject b) throws JSONException {
        double lat1 = Math.toRadians(Double.parseDouble(a.getString("latitude")));
        double lat2 = Math.toRadians(Double.parseDouble(b.getString("latitude")));
        double dLon = Math.toRadians(Double.parseDouble(b.getString("longitude")) - Double.parseDouble(a.getString("longitude")));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private String newId() {
        return String.valueOf(++lastId);
    }

    private static JSONObject info(int status, String message) throws JSONException {
        return new JSONObject().put("info", new JSONObject().put("status", status).put("message", message));
    }
}
