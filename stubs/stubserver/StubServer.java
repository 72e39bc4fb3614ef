/*
 * Stand-in for the app's two outside servers (text recognition and feedback), which cannot be had
 * here: one small JDK HTTP server answering the routes of app.data.remote.ApiService from its input.
 * Run: java stubs/stubserver/StubServer.java 8080 (then start the app with -Dyunfeng.api.base=http://localhost:8080/).
 * Tests call StubServer.start(0) and read the port from the returned server.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** Every feedback body stored, in arrival order. */
    public static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();

    private static final Set<String> RECOGNITION =
            Set.of("seal", "location", "car_quality", "business_license", "red_wine", "car");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("stub server on port " + server.getAddress().getPort());
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/feedback", StubServer::feedback);
        server.createContext("/recognition/", StubServer::recognition);
        server.start();
        return server;
    }

    /** Stores a feedback with content and contact; answers code 200, else code 400, both with a message. */
    private static void feedback(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (jsonString(body, "content").isEmpty() || jsonString(body, "contactInformation").isEmpty()) {
            reply(ex, 200, "{\"code\":400,\"message\":\"content and contactInformation are required\"}");
            return;
        }
        FEEDBACK.add(body);
        reply(ex, 200, "{\"code\":200,\"data\":\"" + FEEDBACK.size() + "\",\"message\":\"stored\"}");
    }

    /** Answers a reply naming the token's log id and the image as the words found; 400 without either. */
    private static void recognition(HttpExchange ex) throws IOException {
        String route = ex.getRequestURI().getPath().substring("/recognition/".length());
        if (!RECOGNITION.contains(route)) {
            reply(ex, 404, "{\"error_code\":404,\"error_msg\":\"no such route\"}");
            return;
        }
        String token = form(ex.getRequestURI().getRawQuery()).getOrDefault("access_token", "");
        String image = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getOrDefault("image", "");
        if (token.isEmpty() || image.isEmpty()) {
            reply(ex, 400, "{\"error_code\":400,\"error_msg\":\"access_token and image are required\"}");
            return;
        }
        // Recognizes nothing: the words returned are the image parameter itself, where a real
        // recognition service returns the text found in the image.
        reply(ex, 200, "{\"log_id\":" + (token.hashCode() & 0x7fffffff) + ",\"words_result\":[{\"words\":\""
                + image.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]}");
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> map = new HashMap<>();
        if (encoded == null) return map;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String jsonString(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).trim() : "";
    }

    private static void reply(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
