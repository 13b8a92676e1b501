// Server replacement part: receives the app's bug reports (POST BugReport {UserId, Description, Images: [{Name,
// Content (base64)}]}) and keeps them in the table "bugReports" with the sender's user id.
package com.ems.jeffcat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;

class BugReports {

    BugReports(ServerReplacement server) {
        server.route("POST", "BugReport", request -> {
            JsonObject report = JsonParser.parseString(request.body).getAsJsonObject();
            if (!report.has("Description") || report.get("Description").getAsString().trim().isEmpty()) {
                return new ServerReplacement.Response(400, "{\"message\":\"Description is needed\"}");
            }
            for (JsonElement image : report.getAsJsonArray("Images")) {
                Base64.getDecoder().decode(image.getAsJsonObject().get("Content").getAsString());
            }
            report.addProperty("ReportedBy", request.userId);
            if (server.table("bugReports") == null) server.data.add("bugReports", new JsonArray());
            server.table("bugReports").add(report);
            JsonObject answer = new JsonObject();
            answer.addProperty("id", server.table("bugReports").size());
            return ServerReplacement.Response.ok(answer);
        });
    }
}
