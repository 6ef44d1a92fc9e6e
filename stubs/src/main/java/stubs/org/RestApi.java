/*
 * Stand-in for the org's REST API (/services/data/v{ver}/...), over the record store, for the calls
 * this library makes: the UI API record resource (ui-api/records/{id}), the sObject tree save of
 * ActionCadenceStep records (composite/tree/ActionCadenceStep), the assignTargetToActionCadence
 * action, and read, update and delete of Analytics app folders (wave/folders/{id}, records of type
 * Folder). The session ids from the SOAP login are the tokens, sent as "Bearer" or "OAuth".
 */
package stubs.org;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubServer;

public final class RestApi implements HttpHandler {

    private static final Pattern PATH = Pattern.compile("/services/data/v(\\d+\\.\\d+)/(.*)");
    private static final Set<String> APP_STATUSES = new HashSet<>(Arrays.asList(
            "newstatus", "inprogressstatus", "completedstatus", "failedstatus", "cancelledstatus"));

    private final RecordStore store = RecordStore.get();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth == null ? null : auth.replaceFirst("^(Bearer|OAuth) ", "");
        String userId = auth == null || token.equals(auth) ? null : store.userOfSession(token);
        if (userId == null) {
            error(exchange, 401, "INVALID_SESSION_ID", "Session expired or invalid");
            return;
        }
        Matcher path = PATH.matcher(StubServer.path(exchange));
        String resource = path.matches() ? path.group(2) : "";
        String method = exchange.getRequestMethod();
        try {
            if (resource.startsWith("ui-api/records/") && method.equals("GET")) {
                uiRecord(exchange, resource.substring("ui-api/records/".length()));
            } else if (resource.matches("composite/tree/\\w+/?") && method.equals("POST")) {
                tree(exchange, resource.split("/")[2], userId);
            } else if (resource.equals("actions/standard/assignTargetToActionCadence") && method.equals("POST")) {
                assignTarget(exchange, userId);
            } else if (resource.startsWith("wave/folders/")) {
                folder(exchange, method, resource.substring("wave/folders/".length()), path.group(1), userId);
            } else {
                error(exchange, 404, "NOT_FOUND", "The requested resource does not exist");
            }
        } catch (JSONException e) {
            error(exchange, 400, "JSON_PARSER_ERROR", e.getMessage());
        }
    }

    /** The record's fields, those named in fields/optionalFields ("Type.Field") or else all of them. */
    private void uiRecord(HttpExchange exchange, String id) throws IOException {
        RecordStore.Record record = store.find(id);
        if (record == null) {
            error(exchange, 404, "NOT_FOUND", "The requested resource does not exist");
            return;
        }
        Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
        List<String> names = new ArrayList<>();
        for (String param : new String[] {"fields", "optionalFields"}) {
            for (String name : query.getOrDefault(param, "").split(",")) {
                if (!name.isEmpty()) {
                    // Both fields and optionalFields are handled alike here, and the object prefix
                    // is dropped without being checked. A name the record lacks comes back with a
                    // null value, whereas the org's UI API rejects a bad name in fields and leaves
                    // an inaccessible optionalFields name out.
                    names.add(name.substring(name.indexOf('.') + 1));
                }
            }
        }
        if (names.isEmpty()) {
            // With neither parameter, every stored field is returned. The org's UI API needs
            // fields or layoutTypes and answers 400 without them.
            names.addAll(record.fields.keySet());
        }
        JSONObject fields = new JSONObject();
        for (String name : names) {
            String value = record.get(name);
            // Only the texts true and false become JSON booleans here, and displayValue is always
            // null. The org's UI API sends numbers as JSON numbers and fills displayValue for
            // formatted values such as dates and picklist labels.
            Object json = "true".equals(value) || "false".equals(value) ? (Object) Boolean.valueOf(value) : value;
            fields.put(name, new JSONObject().put("displayValue", JSONObject.NULL).put("value", json == null ? JSONObject.NULL : json));
        }
        // childRelationships is always empty here, while the org fills it when child relationships
        // are requested.
        JSONObject body = new JSONObject()
                .put("apiName", record.type)
                .put("childRelationships", new JSONObject())
                .put("fields", fields)
                .put("id", record.id())
                .put("lastModifiedById", opt(record.get("LastModifiedById")))
                .put("lastModifiedDate", opt(record.get("LastModifiedDate")))
                .put("recordTypeId", opt(record.get("RecordTypeId")))
                .put("systemModstamp", opt(record.get("SystemModstamp")));
        StubServer.send(exchange, 200, "application/json", body.toString());
    }

    /**
     * Saves the records and their nested child records in one go, or none of them: each needs its
     * type and a referenceId unused elsewhere in the request, and an ActionCadenceStep a cadence that
     * exists. Results give the id made for each referenceId, or its errors.
     */
    private void tree(HttpExchange exchange, String type, String userId) throws IOException {
        // No limit on record count or nesting depth is checked here. The org's sObject tree
        // rejects more than 200 records or more than five levels.
        JSONArray records = new JSONObject(StubServer.body(exchange)).getJSONArray("records");
        List<Object[]> flat = new ArrayList<>();
        JSONArray errors = new JSONArray();
        Set<String> references = new HashSet<>();
        collect(records, type, flat, errors, references);
        if (errors.length() > 0) {
            StubServer.send(exchange, 400, "application/json",
                    new JSONObject().put("hasErrors", true).put("results", errors).toString());
            return;
        }
        JSONArray results = new JSONArray();
        for (Object[] entry : flat) {
            @SuppressWarnings("unchecked")
            Map<String, String> fields = (Map<String, String>) entry[2];
            RecordStore.Record saved = store.insert((String) entry[0], fields, userId);
            results.put(new JSONObject().put("referenceId", entry[1]).put("id", saved.id()));
        }
        StubServer.send(exchange, 201, "application/json",
                new JSONObject().put("hasErrors", false).put("results", results).toString());
    }

    /** Lists each record as {type, referenceId, fields} ahead of its children, noting what is wrong. */
    private void collect(JSONArray records, String type, List<Object[]> flat, JSONArray errors, Set<String> references) {
        for (int i = 0; i < records.length(); i++) {
            JSONObject json = records.getJSONObject(i);
            JSONObject attributes = json.optJSONObject("attributes");
            String referenceId = attributes == null ? null : attributes.optString("referenceId", null);
            String recordType = attributes == null ? null : attributes.optString("type", null);
            Map<String, String> fields = new LinkedHashMap<>();
            List<JSONArray> children = new ArrayList<>();
            for (String name : json.keySet()) {
                Object value = json.get(name);
                // Any nested object holding records counts as children, whatever its key. The org
                // requires that key to be a child relationship name of the parent.
                if (value instanceof JSONObject && ((JSONObject) value).has("records")) {
                    children.add(((JSONObject) value).getJSONArray("records"));
                } else if (!name.equals("attributes")) {
                    fields.put(Character.toUpperCase(name.charAt(0)) + name.substring(1), value == JSONObject.NULL ? null : String.valueOf(value));
                }
            }
            if (referenceId == null || !references.add(referenceId)) {
                errors.put(failure(referenceId, "INVALID_INPUT", "Duplicate or missing ReferenceId provided in the request", "referenceId"));
            } else if (recordType == null || (type != null && !recordType.equalsIgnoreCase(type))) {
                errors.put(failure(referenceId, "INVALID_INPUT", "Record type " + recordType + " doesn't match " + type, "type"));
            } else if (recordType.equalsIgnoreCase("ActionCadenceStep") && !isType(fields.get("ActionCadenceId"), "ActionCadence")) {
                errors.put(failure(referenceId, "INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "ActionCadenceId"));
            }
            flat.add(new Object[] {recordType, referenceId, fields});
            for (JSONArray nested : children) {
                // Children are accepted with any type and saved with no field pointing at their
                // parent. The org's tree save sets each child's reference to the parent it is
                // nested under.
                collect(nested, null, flat, errors, references);
            }
        }
    }

    /**
     * Puts each target into its cadence as an ActionCadenceTracker record. The cadence must exist
     * and be published, and the target must be a record that exists.
     */
    private void assignTarget(HttpExchange exchange, String userId) throws IOException {
        JSONArray inputs = new JSONObject(StubServer.body(exchange)).getJSONArray("inputs");
        JSONArray outputs = new JSONArray();
        boolean allSucceeded = true;
        for (int i = 0; i < inputs.length(); i++) {
            JSONObject input = inputs.getJSONObject(i);
            String cadenceId = input.optString("actionCadenceId", null);
            String targetId = input.optString("targetId", null);
            RecordStore.Record cadence = store.find(cadenceId);
            String message = null;
            if (cadence == null || !cadence.type.equalsIgnoreCase("ActionCadence")) {
                message = "The cadence " + cadenceId + " doesn't exist.";
            } else if (!"Published".equalsIgnoreCase(cadence.get("Status"))) {
                message = "The cadence " + cadence.get("Name") + " isn't active. Publish it before adding targets.";
            } else if (store.find(targetId) == null) {
                message = "The target " + targetId + " doesn't exist.";
            }
            JSONObject output = new JSONObject().put("actionName", "assignTargetToActionCadence")
                    .put("isSuccess", message == null).put("outputValues", JSONObject.NULL);
            if (message == null) {
                Map<String, String> tracker = new LinkedHashMap<>();
                tracker.put("ActionCadenceId", cadence.id());
                tracker.put("TargetId", store.find(targetId).id());
                tracker.put("State", "Running");
                store.insert("ActionCadenceTracker", tracker, userId);
                output.put("errors", JSONObject.NULL);
            } else {
                allSucceeded = false;
                output.put("errors", new JSONArray().put(new JSONObject()
                        .put("statusCode", "INVALID_INPUT").put("message", message).put("fields", new JSONArray())));
            }
            outputs.put(output);
        }
        StubServer.send(exchange, allSucceeded ? 200 : 400, "application/json", outputs.toString());
    }

    /** GET, PATCH (applicationStatus, label, description) and DELETE of one Analytics app folder. */
    private void folder(HttpExchange exchange, String method, String id, String version, String userId) throws IOException {
        RecordStore.Record folder = store.find(id);
        if (folder == null || !folder.type.equalsIgnoreCase("Folder")) {
            error(exchange, 404, "NOT_FOUND", "The requested resource does not exist");
            return;
        }
        switch (method) {
            case "DELETE":
                store.delete(folder.id());
                StubServer.send(exchange, 204, null, null);
                return;
            case "PATCH":
                JSONObject patch = new JSONObject(StubServer.body(exchange));
                Map<String, String> changes = new LinkedHashMap<>();
                for (String name : patch.keySet()) {
                    String value = patch.isNull(name) ? null : String.valueOf(patch.get(name));
                    if (name.equals("applicationStatus") && APP_STATUSES.contains(value)) {
                        changes.put("ApplicationStatus", value);
                    } else if (name.equals("label") || name.equals("description")) {
                        changes.put(name.equals("label") ? "Name" : "Description", value);
                    } else {
                        error(exchange, 400, "JSON_PARSER_ERROR", "Cannot set " + name + " to " + value);
                        return;
                    }
                }
                folder = store.update(folder.id(), changes, userId);
                break;
            case "GET":
                break;
            default:
                error(exchange, 405, "METHOD_NOT_ALLOWED", "HTTP Method '" + method + "' not allowed. Allowed are GET,PATCH,DELETE");
                return;
        }
        JSONObject body = new JSONObject()
                .put("applicationStatus", opt(folder.get("ApplicationStatus")))
                .put("createdBy", new JSONObject().put("id", opt(folder.get("CreatedById"))))
                .put("createdDate", opt(folder.get("CreatedDate")))
                .put("description", opt(folder.get("Description")))
                .put("id", folder.id())
                .put("label", opt(folder.get("Name")))
                .put("lastModifiedDate", opt(folder.get("LastModifiedDate")))
                .put("name", opt(folder.get("DeveloperName")))
                .put("type", "folder")
                .put("url", "/services/data/v" + version + "/wave/folders/" + folder.id());
        StubServer.send(exchange, 200, "application/json", body.toString());
    }

    private boolean isType(String id, String type) {
        RecordStore.Record record = store.find(id);
        return record != null && record.type.equalsIgnoreCase(type);
    }

    private static JSONObject failure(String referenceId, String statusCode, String message, String field) {
        return new JSONObject().put("referenceId", referenceId == null ? JSONObject.NULL : referenceId)
                .put("errors", new JSONArray().put(new JSONObject().put("statusCode", statusCode)
                        .put("message", message).put("fields", new JSONArray().put(field))));
    }

    private static Object opt(String value) {
        return value == null ? JSONObject.NULL : value;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        StubServer.send(exchange, status, "application/json",
                new JSONArray().put(new JSONObject().put("errorCode", code).put("message", message)).toString());
    }
}
