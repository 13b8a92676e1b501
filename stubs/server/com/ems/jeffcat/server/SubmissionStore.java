// Server replacement, part: the checklist submissions (POST ChecklistSubmission) and the blob store
// (PUT/GET /blob/<name>). Each submission is stored once, by submissionKey, whichever path brings it first.
package com.ems.jeffcat.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

class SubmissionStore {

    static void install(ServerReplacement server, HttpServer http) {
        server.route("POST", "ChecklistSubmission", request -> {
            JsonObject submission = JsonParser.parseString(request.body).getAsJsonObject();
            if (!store(server, submission)) {
                return new ServerReplacement.Response(400, "{\"message\":\"A submission needs at least one response.\"}");
            }
            return ServerReplacement.Response.ok("{}");
        });
        http.createContext("/blob/", exchange -> blob(server, exchange));
    }

    /** Keeps a submission that has responses, once per submissionKey; false when it has none. */
    static boolean store(ServerReplacement server, JsonObject submission) {
        if (!submission.has("response") || submission.getAsJsonArray("response").size() == 0) return false;
        for (JsonObject stored : server.submissions) {
            if (stored.get("submissionKey").equals(submission.get("submissionKey"))) return true;
        }
        server.submissions.add(submission);
        return true;
    }

    private static void blob(ServerReplacement server, HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/blob/".length());
        byte[] answer = new byte[0];
        int status = 200;
        synchronized (server) {
            server.log.add(exchange.getRequestMethod() + " blob/" + name);
            if (exchange.getRequestMethod().equals("PUT")) {
                try (InputStream in = exchange.getRequestBody()) {
                    byte[] bytes = in.readAllBytes();
                    server.blobs.put(name, bytes);
                    if (name.startsWith("a_") && name.endsWith(".json")) {
                        try {
                            store(server, JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject());
                        } catch (RuntimeException e) {
                            // Not a submission: the store keeps the file all the same.
                        }
                    }
                }
                status = 201;
            } else if (server.blobs.containsKey(name)) {
                answer = server.blobs.get(name);
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
