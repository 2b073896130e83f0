/*
 * Stand-in for the charging operator's back-end server (the real one commands the chargers and is
 * not rebuilt here). A small HTTP server on the JDK's com.sun.net.httpserver with its state in
 * memory (State), seeded from stubs/server/seed.json; every answer is computed from that state and
 * the request. Each area's endpoints live in their own *Api class.
 *
 * Run alone: java -cp <stubs jar + gson> stubs.server.StubServer PORT
 * (or: mvn -q -pl stubs exec:java -Dexec.args=PORT). Tests start it in-process on a free port.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** One endpoint: returns the reply's body, or throws a Reply for "-1" / "-2". */
    public interface Endpoint {
        Object handle(Request request);
    }

    /** An endpoint that serves plain bytes (an image, an APK, a page). */
    public interface FileEndpoint {
        Served handle(Request request);
    }

    /** Bytes with their content type. */
    public static final class Served {
        final String contentType;
        final byte[] bytes;

        public Served(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** The app's mobile paths: /{name}_charge/{name}/moble/{tail}, for any name. */
    private static final Pattern MOBILE = Pattern.compile("^/(\\w+)_charge/\\1/moble/(.+)$");

    public static final Gson GSON = new GsonBuilder().create();

    public final State state;
    private final HttpServer http;
    private final Map<String, Endpoint> mobile = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> paths = new ConcurrentHashMap<>();
    private final Map<String, FileEndpoint> files = new ConcurrentHashMap<>();

    /** port 0 takes a free port. */
    public StubServer(int port) throws IOException {
        state = new State();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        new AccountApi().register(this);
        new AdApi().register(this);
        new UpdateApi().register(this);
        new StationApi().register(this);
        new ChargeApi().register(this);
        new WalletApi().register(this);
        new CardApi().register(this);
    }

    /** Registers an endpoint under the mobile prefix, by its tail, e.g. "user/login". */
    public void mobile(String tail, Endpoint endpoint) {
        mobile.put(tail, endpoint);
    }

    /** Registers a JSON endpoint under its whole path. */
    public void path(String path, Endpoint endpoint) {
        paths.put(path, endpoint);
    }

    /** Registers a plain-bytes endpoint under its whole path. */
    public void file(String path, FileEndpoint endpoint) {
        files.put(path, endpoint);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** scheme://host:port, the form the app's host setting takes. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
                }
            }
            String salt = null;
            Endpoint endpoint = paths.get(path);
            Matcher m = MOBILE.matcher(path);
            if (endpoint == null && m.matches()) {
                salt = m.group(1);
                endpoint = mobile.get(m.group(2));
            }
            Request request = new Request(this, exchange.getRequestMethod(), path, salt, params);
            FileEndpoint file = files.get(path);
            if (file != null) {
                Served served = file.handle(request);
                if (served == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, served.contentType, served.bytes);
                }
                return;
            }
            if (endpoint == null) {
                send(exchange, 404, "text/plain", ("no endpoint " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = new JsonObject();
            try {
                Object body;
                synchronized (state) {
                    body = endpoint.handle(request);
                }
                reply.addProperty("ret", "0");
                reply.addProperty("message", "success");
                reply.add("body", body == null ? new JsonObject() : body instanceof JsonElement ? (JsonElement) body : GSON.toJsonTree(body));
            } catch (Reply r) {
                reply.addProperty("ret", r.ret);
                reply.addProperty("message", r.getMessage());
                reply.add("body", new JsonObject());
            }
            send(exchange, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void parse(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stand-in server at " + server.url());
    }
}
