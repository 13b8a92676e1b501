// Server replacement, patient log part: the learner's patient logs of a clerkship (forms/patientlog), the
// clerkship's form with a log's answers, saving a log with its sign-offs, the sign-offs and the summary.
package com.ems.jeffcat.server;

import com.ems.jeffcat.server.ServerReplacement.Request;
import com.ems.jeffcat.server.ServerReplacement.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class PatientLogRoutes {

    private final ServerReplacement server;

    PatientLogRoutes(ServerReplacement server) {
        this.server = server;
        server.route("GET", "forms/patientlog", this::logs);
        server.route("GET", "forms/patientlog/form", this::form);
        server.route("POST", "forms/patientlog/save", this::save);
        server.route("GET", "forms/patientlog/signoffs", this::signOffs);
        server.route("GET", "forms/patientlog/summary", this::summary);
    }

    /** The learner's logs of a clerkship, oldest encounter first. */
    private List<JsonObject> logsOf(int learnerId, int clerkshipId) {
        List<JsonObject> logs = new ArrayList<>();
        for (JsonElement row : ServerReplacement.where(ServerReplacement.where(server.table("patientlogs"),
                "learnerId", learnerId), "clerkshipId", clerkshipId)) {
            logs.add(row.getAsJsonObject());
        }
        logs.sort(Comparator.comparing(log -> log.get("encounterDate").getAsString()));
        return logs;
    }

    private JsonArray sections(int clerkshipId) {
        JsonArray forms = ServerReplacement.where(server.table("patientlogForms"), "clerkshipId", clerkshipId);
        return forms.size() == 0 ? new JsonArray() : forms.get(0).getAsJsonObject().getAsJsonArray("sections");
    }

    private static JsonObject response(JsonObject log, int optionId) {
        JsonArray found = ServerReplacement.where(log.getAsJsonArray("responses"), "optionId", optionId);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private Response logs(Request request) {
        JsonArray answer = new JsonArray();
        for (JsonObject log : logsOf(request.intParam("learnerId"), request.intParam("clerkshipId"))) {
            JsonObject copy = log.deepCopy();
            copy.remove("responses");
            answer.add(copy);
        }
        return Response.ok(answer);
    }

    /** {sections, gender, subSpeciality}: the form's sections, questions and options, each option with the given
     * log's answer, if any; and that log's gender and sub-specialty, empty for a new log. */
    private Response form(Request request) {
        JsonArray found = ServerReplacement.where(server.table("patientlogs"), "id", request.intParam("responseId"));
        JsonObject log = found.size() == 0 ? null : found.get(0).getAsJsonObject();
        JsonArray sections = sections(request.intParam("clerkshipId")).deepCopy();
        for (JsonElement section : sections) {
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("formQuestions")) {
                for (JsonElement element : question.getAsJsonObject().getAsJsonArray("questionOptions")) {
                    JsonObject option = element.getAsJsonObject();
                    JsonObject answer = log == null ? null : response(log, option.get("id").getAsInt());
                    option.addProperty("selected", answer != null && answer.get("selected").getAsBoolean());
                    option.addProperty("signOffInitials", answer == null ? "" : answer.get("signOffInitials").getAsString());
                    option.addProperty("signedOffDate", answer == null ? "" : answer.get("signedOffDate").getAsString());
                }
            }
        }
        JsonObject form = new JsonObject();
        form.add("sections", sections);
        for (String field : new String[]{"gender", "subSpeciality"}) {
            form.addProperty(field, log == null ? "" : log.get(field).getAsString());
        }
        return Response.ok(form);
    }

    /** Adds a log (responseId 0) or replaces one; keeps the options that are ticked or signed off. */
    private Response save(Request request) {
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonArray logs = server.table("patientlogs");
        int id = body.get("responseId").getAsInt();
        if (id == 0) {
            for (JsonElement row : logs) id = Math.max(id, row.getAsJsonObject().get("id").getAsInt());
            id++;
        } else {
            JsonArray found = ServerReplacement.where(logs, "id", id);
            if (found.size() == 0) return new Response(404, "{\"message\":\"no such log\"}");
            logs.remove(found.get(0));
        }
        String[] date = body.get("encounterDate").getAsString().split("/");
        if (date.length != 3) return new Response(400, "{\"message\":\"encounterDate must be MM/dd/yyyy\"}");
        JsonObject log = new JsonObject();
        log.addProperty("id", id);
        log.addProperty("learnerId", request.userId);
        log.addProperty("clerkshipId", body.get("clerkshipId").getAsInt());
        log.addProperty("organizationId", body.get("organizationId").getAsInt());
        log.addProperty("encounterDate", date[2] + "-" + date[0] + "-" + date[1] + "T00:00:00");
        for (String field : new String[]{"patientInitials", "gender", "subSpeciality"}) {
            log.add(field, body.get(field));
        }
        JsonArray responses = new JsonArray();
        for (JsonElement section : body.getAsJsonArray("form")) {
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("formQuestions")) {
                for (JsonElement element : question.getAsJsonObject().getAsJsonArray("questionOptions")) {
                    JsonObject option = element.getAsJsonObject();
                    boolean selected = option.get("selected").getAsBoolean();
                    if (!selected && option.get("signOffInitials").getAsString().isEmpty()) continue;
                    JsonObject answer = new JsonObject();
                    answer.add("optionId", option.get("id"));
                    answer.addProperty("selected", selected);
                    answer.add("signOffInitials", option.get("signOffInitials"));
                    answer.add("signedOffDate", option.get("signedOffDate"));
                    responses.add(answer);
                }
            }
        }
        log.add("responses", responses);
        logs.add(log);
        return Response.ok(log);
    }

    /** Every signed-off option in the learner's logs of the clerkship: {name, option, signOffInitials, signedOffDate}. */
    private Response signOffs(Request request) {
        int clerkshipId = request.intParam("clerkshipId");
        JsonArray answer = new JsonArray();
        for (JsonObject log : logsOf(request.intParam("learnerId"), clerkshipId)) {
            for (JsonElement section : sections(clerkshipId)) {
                for (JsonElement question : section.getAsJsonObject().getAsJsonArray("formQuestions")) {
                    for (JsonElement option : question.getAsJsonObject().getAsJsonArray("questionOptions")) {
                        JsonObject response = response(log, option.getAsJsonObject().get("id").getAsInt());
                        if (response == null || response.get("signOffInitials").getAsString().isEmpty()) continue;
                        JsonObject signOff = new JsonObject();
                        signOff.add("name", question.getAsJsonObject().get("name"));
                        signOff.add("option", option.getAsJsonObject().get("name"));
                        signOff.add("signOffInitials", response.get("signOffInitials"));
                        signOff.add("signedOffDate", response.get("signedOffDate"));
                        answer.add(signOff);
                    }
                }
            }
        }
        return Response.ok(answer);
    }

    /** Per form section, each option's count of the learner's logs that ticked it against its target. */
    private Response summary(Request request) {
        int clerkshipId = request.intParam("clerkshipId");
        List<JsonObject> logs = logsOf(request.intParam("learnerId"), clerkshipId);
        JsonArray answer = new JsonArray();
        for (JsonElement section : sections(clerkshipId)) {
            JsonArray rows = new JsonArray();
            for (JsonElement question : section.getAsJsonObject().getAsJsonArray("formQuestions")) {
                for (JsonElement element : question.getAsJsonObject().getAsJsonArray("questionOptions")) {
                    JsonObject option = element.getAsJsonObject();
                    int actual = 0;
                    for (JsonObject log : logs) {
                        JsonObject response = response(log, option.get("id").getAsInt());
                        if (response != null && response.get("selected").getAsBoolean()) actual++;
                    }
                    JsonObject row = new JsonObject();
                    row.add("name", option.get("name"));
                    row.addProperty("actual", actual);
                    row.add("target", option.get("target"));
                    rows.add(row);
                }
            }
            JsonObject group = new JsonObject();
            group.add("name", section.getAsJsonObject().get("name"));
            group.add("summary", rows);
            answer.add(group);
        }
        return Response.ok(answer);
    }
}
