// Server replacement (part): the home screen's specialties, checklists, submitted counts and questions, from
// seed.json's "specialties", "checklists" and "questions" tables and the submissions the server stores.
package com.ems.jeffcat.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class HomeRoutes {

    private final ServerReplacement server;

    HomeRoutes(ServerReplacement server) {
        this.server = server;
        server.route("GET", "Specialty/GetSpecialityByLearnerId", this::specialties);
        server.route("GET", "Assessment/specialityid", this::checklists);
        server.route("GET", "ChecklistSubmissionHistory/countbyid", this::submittedCount);
        server.route("GET", "Questions/checklistid", this::questions);
    }

    /** [{id, name, rotationId, title, description, organizationId, site, hasForm}] of the learner. */
    private ServerReplacement.Response specialties(ServerReplacement.Request request) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : ServerReplacement.where(server.table("specialties"), "learnerId", request.intParam("id"))) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            row.remove("learnerId");
            answer.add(row);
        }
        return ServerReplacement.Response.ok(answer);
    }

    /** [{id, name, statusId, assessmentTypesId, totalRequired, description, orderId}] of the specialty in the org. */
    private ServerReplacement.Response checklists(ServerReplacement.Request request) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : ServerReplacement.where(server.table("checklists"), "specialtyId", request.intParam("specialityId"))) {
            JsonObject checklist = element.getAsJsonObject();
            if (checklist.get("organizationId").getAsInt() != request.intParam("organizationId")) continue;
            JsonObject row = new JsonObject();
            for (String field : new String[]{"id", "name", "statusId", "assessmentTypesId", "totalRequired", "description", "orderId"}) {
                row.add(field, checklist.get(field));
            }
            answer.add(row);
        }
        return ServerReplacement.Response.ok(answer);
    }

    /** How many submissions of the checklist in the specialty the learner has made, as plain text. */
    private ServerReplacement.Response submittedCount(ServerReplacement.Request request) {
        int learnerId = request.intParam("learnerId");
        int checklistId = request.intParam("checklistId");
        int specialtyId = request.intParam("specialityId");
        long count = server.submissions.stream()
                .filter(s -> s.get("learnerId").getAsInt() == learnerId && s.get("checklistId").getAsInt() == checklistId
                        && s.get("specialtyId").getAsInt() == specialtyId)
                .count();
        return ServerReplacement.Response.ok(count);
    }

    /** [{assessmentId, choiceType, id, name, choice:[{questionId, score, sequence, id, name}]}] of the checklist. */
    private ServerReplacement.Response questions(ServerReplacement.Request request) {
        return ServerReplacement.Response.ok(ServerReplacement.where(server.table("questions"), "assessmentId", request.intParam("id")));
    }
}
