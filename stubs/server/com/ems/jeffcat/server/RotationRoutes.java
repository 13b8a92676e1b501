// Server replacement (part): DotApp/GetMyRotations, the learner's rotations from seed.json's "rotations" table with
// the checklists submitted for each rotation's specialty counted from the submissions the server stores.
package com.ems.jeffcat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class RotationRoutes {

    private final ServerReplacement server;

    RotationRoutes(ServerReplacement server) {
        this.server = server;
        server.route("GET", "DotApp/GetMyRotations", this::myRotations);
    }

    /** [{clerkship, days, startDate, enddate, site, type, required, pending, submitted}] of the learner in the org. */
    private ServerReplacement.Response myRotations(ServerReplacement.Request request) {
        int learnerId = request.intParam("learnerId");
        JsonArray answer = new JsonArray();
        for (JsonElement element : ServerReplacement.where(server.table("rotations"), "learnerId", learnerId)) {
            JsonObject rotation = element.getAsJsonObject();
            if (rotation.get("organizationId").getAsInt() != request.intParam("orgId")) continue;
            int specialtyId = rotation.get("specialtyId").getAsInt();
            int required = rotation.get("required").getAsInt();
            long submitted = server.submissions.stream()
                    .filter(s -> s.get("learnerId").getAsInt() == learnerId && s.get("specialtyId").getAsInt() == specialtyId)
                    .count();
            JsonObject row = new JsonObject();
            for (String field : new String[]{"clerkship", "days", "startDate", "enddate", "site", "type"}) {
                row.add(field, rotation.get(field));
            }
            row.addProperty("required", required);
            row.addProperty("submitted", submitted);
            row.addProperty("pending", Math.max(0, required - submitted));
            answer.add(row);
        }
        return ServerReplacement.Response.ok(answer);
    }
}
