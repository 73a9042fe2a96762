/*
 * Stand-in for the channel's API server (not the real server): a small working replacement that
 * answers every method of the app's Retrofit interface data/remote/ApiService on loopback, with the
 * ApiResponse envelope {success, data, error, message, code}, from state kept in memory (State).
 * Start: String base = new ApiServer(Paths.get("stubs/server/data")).start(); ... stop();
 * This file: HTTP plumbing, routing, request parameters, sessions and media files.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ApiServer {
    static final String SESSION_HEADER = "X-Session-Token";
    static final String DEVICE_HEADER = "X-Device-Id";

    /** An error answer: HTTP status, envelope code and French message. */
    static final class ApiError extends RuntimeException {
        final int status; final String code;
        ApiError(int status, String code, String message) { super(message); this.status = status; this.code = code; }
    }

    static ApiError notFound(String what) { return new ApiError(404, "NOT_FOUND", what + " introuvable"); }
    static ApiError invalid(String message) { return new ApiError(400, "INVALID", message); }

    /** A body sent as is, without the envelope (data export). */
    record Raw(Object body) { }

    interface Handler { Object handle(Req r) throws Exception; }

    private record Route(String method, Pattern path, boolean needsUser, Handler handler) { }

    /** One request: its parameters (query, form, JSON or multipart alike), caller and session. */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        JsonElement json;
        long id;          // the {id} of the path
        String deviceId;
        State.Session session;
        State.User user;

        String s(String name) { return params.get(name); }
        boolean has(String name) { return params.get(name) != null && !params.get(name).isEmpty(); }
        Long optLong(String name) {
            if (!has(name)) return null;
            try { return Long.parseLong(s(name).trim()); } catch (NumberFormatException e) { throw invalid("Paramètre " + name + " invalide"); }
        }
        long l(String name) { Long v = optLong(name); if (v == null) throw invalid("Paramètre " + name + " manquant"); return v; }
        int i(String name, int def) { Long v = optLong(name); return v == null ? def : v.intValue(); }
        /** Who likes or reacts: the signed-in user, else the device of a guest. */
        String actor() {
            if (user != null) return user.actor();
            if (deviceId != null && !deviceId.isEmpty()) return "d" + deviceId;
            throw new ApiError(401, "AUTH_REQUIRED", "Connexion requise");
        }
    }

    private final Path dataDir;
    private final List<Route> routes = new ArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService executor;
    State state;

    public ApiServer(Path dataDir) { this.dataDir = dataDir; }

    /** Binds 127.0.0.1 on a free port, loads the data file and returns the base URL "http://127.0.0.1:PORT/". */
    public synchronized String start() throws IOException { return start(0); }

    public synchronized String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        state = new State(dataDir.resolve("catalogue.json"), base);
        CatalogueApi.register(this, state);
        AccountApi.register(this, state);
        CommentApi.register(this, state);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        return base;
    }

    public synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        executor.shutdownNow();
        http = null;
    }

    private static String shared;

    /**
     * One server per class loader (a test JVM or Robolectric sandbox), since ApiClient keeps the
     * first base URL it reads: starts it once and points the app at it (setting q42tv.api.baseUrl).
     */
    public static synchronized String startShared(Path dataDir) throws IOException {
        if (shared == null) {
            sharedServer = new ApiServer(dataDir);
            shared = sharedServer.start();
            System.setProperty("q42tv.api.baseUrl", shared);
        }
        return shared;
    }

    private static ApiServer sharedServer;

    /** A test's server outage: closes the shared server's port (open connections too), or opens it again, same port and state. */
    public static synchronized void setSharedReachable(boolean reachable) throws IOException {
        ApiServer s = sharedServer;
        if (!reachable) {
            s.http.stop(0);
            return;
        }
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), java.net.URI.create(shared).getPort()), 0);
        s.http.setExecutor(s.executor);
        s.http.createContext("/", s::handle);
        s.http.start();
    }

    /** Runs the replacement alone: java stubs.server.ApiServer [dataDir] [port]. */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(Paths.get(args.length > 0 ? args[0] : "stubs/server/data"));
        System.out.println(server.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
    }

    /** A route open to guests; "{id}" stands for a number. */
    void on(String method, String path, Handler h) { add(method, path, false, h); }

    /** A route that needs a signed-in user. */
    void onUser(String method, String path, Handler h) { add(method, path, true, h); }

    private void add(String method, String path, boolean needsUser, Handler h) {
        routes.add(new Route(method, Pattern.compile("/" + path.replace("{id}", "(\\d+)")), needsUser, h));
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/media/")) { media(ex, path.substring(7)); return; }
            Route route = null;
            Matcher m = null;
            for (Route r : routes) {
                m = r.path.matcher(path);
                if (r.method.equals(ex.getRequestMethod()) && m.matches()) { route = r; break; }
            }
            try {
                if (route == null) throw notFound("Route " + ex.getRequestMethod() + " " + path);
                Req req = parse(ex);
                if (m.groupCount() > 0) req.id = Long.parseLong(m.group(1));
                Object data;
                synchronized (state) {
                    String token = ex.getRequestHeaders().getFirst(SESSION_HEADER);
                    if (token != null && !token.isEmpty() && !path.equals("/auth/firebase")) {
                        req.session = state.sessions.get(token);
                        if (req.session == null) throw new ApiError(401, "SESSION_EXPIRED", "Session expirée, reconnectez-vous");
                        req.session.lastUsedAt = System.currentTimeMillis();
                        req.user = req.session.user;
                    }
                    if (route.needsUser && req.user == null) throw new ApiError(401, "AUTH_REQUIRED", "Connexion requise");
                    data = route.handler.handle(req);
                }
                if (data instanceof Raw raw) send(ex, 200, raw.body());
                else send(ex, 200, State.obj("success", true, "data", data));
            } catch (JsonParseException | IllegalStateException e) {
                send(ex, 400, State.obj("success", false, "error", "Requête invalide", "message", "Requête invalide", "code", "INVALID"));
            } catch (ApiError e) {
                send(ex, e.status, State.obj("success", false, "error", e.getMessage(), "message", e.getMessage(), "code", e.code));
            } catch (Exception e) {
                send(ex, 500, State.obj("success", false, "error", "Erreur serveur : " + e, "code", "SERVER_ERROR"));
            }
        } finally {
            ex.close();
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.deviceId = ex.getRequestHeaders().getFirst(DEVICE_HEADER);
        form(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("application/json") && body.length > 0) {
            r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (r.json.isJsonObject()) {
                r.json.getAsJsonObject().entrySet().forEach(e -> {
                    if (e.getValue().isJsonPrimitive()) r.params.put(e.getKey(), e.getValue().getAsString());
                });
            }
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), r);
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to the parameters, file parts to files (bytes kept through ISO-8859-1). */
    private static void multipart(byte[] body, String boundary, Req r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, split).contains("filename=")) r.files.put(name.group(1), bytes);
            else r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private void media(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (state) { bytes = state.uploads.get(name); }
        Path file = dataDir.resolve("media").resolve(name).normalize();
        if (bytes == null && file.startsWith(dataDir.resolve("media")) && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        if (bytes == null) { send(ex, 404, State.obj("success", false, "error", "Fichier introuvable", "code", "NOT_FOUND")); return; }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private void send(HttpExchange ex, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
