/*
 * Stand-in for the app's backend (weather, tower-crane readings, camera status), which can't be
 * had here. JDK only; start it beside the app with
 *     java stubs/server/AppServer.java PORT DATA_DIR
 * POST /weather                     answers DATA_DIR/weather.json
 * POST /towerCrane/realtime         form orgId, tweqId: {"code":0,"data":[readings of DATA_DIR/towerCranes.json
 *                                   whose twreTweqId is tweqId]}, the file read per request
 * POST /camera/status               form caeqId, status, header accessToken: keeps the status, {"code":0}
 * GET  /camera/status?caeqId=...    {"code":0,"data":status}
 * A request that lacks a field answers {"code":1,...}.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves each route from a handler that parses fields once and replies through answer, which
 * always sends HTTP 200 with a JSON body. For tower cranes, the OBJECT pattern matches only brace
 * pairs with no braces inside them, so a reading that holds a nested object is never matched
 * whole. Camera statuses live only in the in-memory cameraStatus map. In fields, body pairs
 * replace query pairs with the same name.
 */
public class AppServer {

    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}");
    private static final Map<String, String> cameraStatus = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        Path data = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/weather", exchange -> {
            answer(exchange, new String(Files.readAllBytes(data.resolve("weather.json")), StandardCharsets.UTF_8));
        });
        server.createContext("/towerCrane/realtime", exchange -> {
            Map<String, String> form = fields(exchange);
            String tweqId = form.get("tweqId");
            if (form.get("orgId") == null || tweqId == null) {
                answer(exchange, "{\"code\":1,\"msg\":\"orgId and tweqId are needed\"}");
                return;
            }
            String all = new String(Files.readAllBytes(data.resolve("towerCranes.json")), StandardCharsets.UTF_8);
            StringBuilder found = new StringBuilder();
            Matcher m = OBJECT.matcher(all);
            while (m.find()) {
                if (m.group().matches("(?s).*\"twreTweqId\"\\s*:\\s*\"" + Pattern.quote(tweqId) + "\".*")) {
                    found.append(found.length() == 0 ? "" : ",").append(m.group());
                }
            }
            answer(exchange, "{\"code\":0,\"data\":[" + found + "]}");
        });
        server.createContext("/camera/status", exchange -> {
            Map<String, String> form = fields(exchange);
            String caeqId = form.get("caeqId");
            if ("GET".equals(exchange.getRequestMethod())) {
                String status = caeqId == null ? null : cameraStatus.get(caeqId);
                answer(exchange, status == null ? "{\"code\":1,\"msg\":\"no status\"}" : "{\"code\":0,\"data\":\"" + status + "\"}");
                return;
            }
            String status = form.get("status");
            if (caeqId == null || status == null || exchange.getRequestHeaders().getFirst("accessToken") == null) {
                answer(exchange, "{\"code\":1,\"msg\":\"caeqId, status and accessToken are needed\"}");
                return;
            }
            cameraStatus.put(caeqId, status);
            answer(exchange, "{\"code\":0}");
        });
        server.start();
        System.out.println("AppServer on http://127.0.0.1:" + port + "/ with data from " + data.toAbsolutePath());
    }

    /** The query's fields and, for a POST, the form body's. */
    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String text : new String[] {query, body}) {
            if (text == null || text.isEmpty()) continue;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
