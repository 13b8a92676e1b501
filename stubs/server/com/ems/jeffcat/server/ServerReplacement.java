// Server replacement: a small working stand-in for the app's REST API and blob store, which can't be had here.
// It serves the app's REST API contract on a loopback port from one seed file (seed.json), checks
// passwords, issues tokens and refuses requests without a valid Bearer token.
package com.ems.jeffcat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServerReplacement {

    /** One request as a route sees it. */
    public static class Request {
        public String method;
        public String[] path;
        public final Map<String, String> query = new HashMap<>();
        public String body;
        public int userId;

        public String param(String name) {
            return query.get(name);
        }

        public int intParam(String name) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (Exception e) {
                return -1;
            }
        }
    }

    /** What a route answers: a status and a body. */
    public static class Response {
        public final int status;
        public final String body;

        public Response(int status, String body) {
            this.status = status;
            this.body = body;
        }

        public static Response ok(Object body) {
            return new Response(200, body.toString());
        }
    }

    public interface Route {
        Response handle(Request request);
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    public JsonObject data;
    public final List<JsonObject> devices = new ArrayList<>();
    public final List<String> log = new ArrayList<>();
    /** The checklist submissions received, each once (by submissionKey). */
    public final List<JsonObject> submissions = new ArrayList<>();
    /** The blob store's files by name. */
    public final Map<String, byte[]> blobs = new HashMap<>();

    public ServerReplacement(int port) throws IOException {
        reset();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        route("GET", "Token/gettoken", this::token);
        route("GET", "User/GetLearnerById", r -> user(r.intParam("learnerId")));
        route("POST", "DeviceRegistration", this::addDevice);
        route("DELETE", "DeviceRegistration", this::removeDevice);
        SubmissionStore.install(this, http);
        new RotationRoutes(this);
        new HomeRoutes(this);
        new PatientLogRoutes(this);
        new BugReports(this);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        ServerReplacement server = new ServerReplacement(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Server replacement at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public void stop() {
        http.stop(0);
    }

    /** Forgets every change and reloads the seed data. */
    public synchronized void reset() throws IOException {
        String path = System.getProperty("jeffcat.seed", "stubs/server/seed.json");
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        tokens.clear();
        devices.clear();
        submissions.clear();
        log.clear();
        blobs.clear();
    }

    /** Registers a route: a method and the path's leading segments, e.g. "DeviceRegistration". */
    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public JsonArray table(String name) {
        return data.getAsJsonArray(name);
    }

    public static JsonArray where(JsonArray rows, String field, int value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get(field).getAsInt() == value) found.add(row);
        }
        return found;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "{\"message\":\"" + e + "\"}");
        }
        byte[] bytes = response.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/", "").replaceFirst("^/", "");
        request.path = path.split("/");
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    request.query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        try (InputStream in = exchange.getRequestBody()) {
            request.body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        log.add(request.method + " " + path);
        Route route = null;
        for (int n = request.path.length; n > 0 && route == null; n--) {
            route = routes.get(request.method + " " + String.join("/", java.util.Arrays.copyOf(request.path, n)));
        }
        if (route == null) return new Response(404, "{\"message\":\"no such path\"}");
        if (!path.equals("Token/gettoken")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Integer user = auth == null ? null : tokens.get(auth.replaceFirst("^Bearer ", ""));
            if (user == null) return new Response(401, "{\"message\":\"Authorization has been denied for this request.\"}");
            request.userId = user;
        }
        return route.handle(request);
    }

    private Response token(Request request) {
        for (JsonElement element : table("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("email").getAsString().equalsIgnoreCase(request.param("email"))
                    && user.get("password").getAsString().equals(request.param("password"))) {
                String token = UUID.randomUUID().toString() + UUID.randomUUID().toString();
                tokens.put(token, user.get("id").getAsInt());
                JsonObject answer = new JsonObject();
                answer.addProperty("token", token);
                answer.addProperty("userId", user.get("id").getAsInt());
                return Response.ok(answer);
            }
        }
        return new Response(400, "{\"message\":\"The user name or password is incorrect.\"}");
    }

    private Response user(int id) {
        JsonArray found = where(table("users"), "id", id);
        if (found.size() == 0) return new Response(404, "{\"message\":\"no such user\"}");
        JsonObject user = found.get(0).getAsJsonObject().deepCopy();
        user.remove("password");
        return Response.ok(user);
    }

    private Response addDevice(Request request) {
        JsonObject device = JsonParser.parseString(request.body).getAsJsonObject();
        devices.removeIf(d -> deviceId(d).equals(deviceId(device)));
        devices.add(device);
        return Response.ok(device);
    }

    private Response removeDevice(Request request) {
        if (request.path.length < 3) return new Response(400, "{\"message\":\"userId and deviceId are needed\"}");
        boolean removed = devices.removeIf(d -> d.get("UserId").getAsString().equals(request.path[1])
                && deviceId(d).equals(request.path[2]));
        return removed ? Response.ok("{}") : new Response(404, "{\"message\":\"no such device\"}");
    }

    /** A registration's DeviceId as its DELETE path names it: "null" when the host has none. */
    private static String deviceId(JsonObject device) {
        return device.has("DeviceId") ? device.get("DeviceId").getAsString() : "null";
    }
}
