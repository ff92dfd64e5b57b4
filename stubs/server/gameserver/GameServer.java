/*
 * Stand-in for the game's server, which this project does not have: the two endpoints the SDK
 * calls (/foreign/ApiGamenInfo/gameInfo and /foreign/ApiLogin/gamelogin) on the JDK's HTTP
 * server, bound to 127.0.0.1. Each app in the data file (stubs/server/apps.json) has its AES key
 * and its config. A request is a form post of appId and data (the AES-encrypted JSON of the
 * request); the answer is AES-encrypted JSON: gameInfo answers the app's config, gamelogin the
 * posted uid and username. An unknown appId gets 403, data that does not decrypt gets 400.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GameServer {
    public static final String DATA_FILE = "stubs/server/apps.json";

    private final JSONObject apps;
    private final HttpServer server;

    private GameServer(JSONObject apps) throws IOException {
        this.apps = apps;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/foreign/ApiGamenInfo/gameInfo", exchange -> handle(exchange, false));
        server.createContext("/foreign/ApiLogin/gamelogin", exchange -> handle(exchange, true));
        server.start();
    }

    /** Starts the server on a free port with the apps of the given data file. */
    public static GameServer start(String dataFile) throws Exception {
        return new GameServer(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
    }

    /** The address to give as firefly.api.host. */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange, boolean login) throws IOException {
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject app = apps.optJSONObject(String.valueOf(form.get("appId")));
        if (app == null) {
            respond(exchange, 403, "unknown appId");
            return;
        }
        String key = app.optString("key");
        JSONObject request;
        try {
            byte[] data = crypt(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(form.get("data")));
            request = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (Exception e) {
            respond(exchange, 400, "bad data");
            return;
        }
        try {
            JSONObject answer = login
                    ? new JSONObject().put("uid", request.optString("uid")).put("username", request.optString("username"))
                    : app.getJSONObject("config");
            byte[] encrypted = crypt(Cipher.ENCRYPT_MODE, key, answer.toString().getBytes(StandardCharsets.UTF_8));
            respond(exchange, 200, Base64.getEncoder().encodeToString(encrypted));
        } catch (Exception e) {
            respond(exchange, 500, String.valueOf(e));
        }
    }

    /** AES/ECB/PKCS5Padding with the app's key, as the SDK's AesCipher does it. */
    private static byte[] crypt(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(input);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
