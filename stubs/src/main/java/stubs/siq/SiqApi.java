/*
 * Stand-in for the SIQ REST API (https://{siqServer}/v2/sfdc/v{version}/{resource}/org/{org}/...):
 * activity capture over the org of the org stand-in. Every call needs "Authorization: Basic" with the
 * API user of siq/stand-in.json and "SfdcUserId" naming a user of the org (401 otherwise), and the org
 * must be the org stand-in's and provisioned (SiqProvisioning; 404 otherwise). Every answer carries a
 * "txnId" header. The captured activities are the org's records: EmailMessage (FromAddress,
 * ToAddress, CcAddress, Subject, RelatedToId) for emails, Event with its EventRelation rows
 * (RelationId, Status) for meetings; Group/GroupMember rows are the circles (sharing groups); the
 * associates are the Contacts and Leads by Email and the Accounts of those Contacts. Kept here: the
 * org's data-policy settings (named in siq/stand-in.json, in the order the fetch lists them: emails,
 * customer domains, internal domains) and each user's blocked contacts; activities with a blocked
 * address are left out of the stream.
 */
package stubs.siq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubServer;
import stubs.org.RecordStore;
import stubs.org.RecordStore.Record;

public final class SiqApi implements HttpHandler {

    private static final JSONObject SETTINGS = SiqProvisioning.SETTINGS;
    private static final List<String> POLICY = SETTINGS.getJSONArray("dataPolicySettings").toList().stream()
            .map(String::valueOf).collect(Collectors.toList());

    /** Org key to data-policy setting name to its values. */
    private final Map<String, Map<String, Set<String>>> policies = new HashMap<>();
    /** "org key/user key" to the contacts the user blocked. */
    private final Map<String, Set<String>> blocks = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("txnId", UUID.randomUUID().toString());
        RecordStore store = RecordStore.get();
        String[] credentials = TokenEndpoint.basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
        String userId = exchange.getRequestHeaders().getFirst("SfdcUserId");
        Record user = store.find(userId);
        if (credentials == null || !credentials[0].equals(SETTINGS.getString("apiUsername"))
                || !credentials[1].equals(SETTINGS.getString("apiPassword")) || user == null || !user.type.equalsIgnoreCase("User")) {
            reply(exchange, 401, error("Basic authorization and SfdcUserId of a user of the org are required"));
            return;
        }
        // v{version}/{resource}/org/{org}/{operation...}
        String[] path = exchange.getRequestURI().getPath().substring("/v2/sfdc/".length()).split("/");
        if (path.length < 5 || !path[2].equals("org")) {
            reply(exchange, 404, error("no such resource"));
            return;
        }
        String org = SiqProvisioning.key(path[3]);
        if (!org.equals(SiqProvisioning.key(store.orgId())) || !SiqProvisioning.isProvisioned(org)) {
            reply(exchange, 404, error("org " + path[3] + " is not provisioned"));
            return;
        }
        String call = exchange.getRequestMethod() + " " + path[1] + "/" + String.join("/", Arrays.copyOfRange(path, 4, path.length));
        Map<String, String> query = StubServer.params(exchange.getRequestURI().getRawQuery());
        String body = StubServer.body(exchange);
        try {
            synchronized (this) {
                answer(exchange, call, query, body, org, user);
            }
        } catch (JSONException | DateTimeParseException e) {
            reply(exchange, 400, error(e.getMessage()));
        }
    }

    private void answer(HttpExchange exchange, String call, Map<String, String> query, String body, String org, Record user) throws IOException {
        Map<String, Set<String>> policy = policies.computeIfAbsent(org, o -> {
            Map<String, Set<String>> settings = new LinkedHashMap<>();
            POLICY.forEach(name -> settings.put(name, new LinkedHashSet<>()));
            return settings;
        });
        Set<String> blocked = blocks.computeIfAbsent(org + "/" + SiqProvisioning.key(user.id()), k -> new LinkedHashSet<>());
        String[] op = call.substring(call.indexOf('/') + 1).split("/");
        if (call.equals("POST stream/stream")) {
            JSONObject request = new JSONObject(body);
            reply(exchange, 200, new JSONObject().put("events", stream(new HashSet<>(strings(request.getJSONArray("eventTypes"))),
                    lower(strings(request.getJSONArray("contactUrns"))), policy, blocked)));
        } else if (call.equals("GET sharing/circles")) {
            JSONArray circles = new JSONArray();
            circles().forEach(g -> circles.put(new JSONObject().put("id", g.id()).put("name", g.get("Name"))
                    .put("memberCount", members(g.id()).size())));
            reply(exchange, 200, new JSONObject().put("circles", circles));
        } else if (call.startsWith("GET sharing/circles/") && op.length == 3 && op[2].equals("users")) {
            Record circle = circles().stream().filter(g -> same(g.id(), op[1])).findFirst().orElse(null);
            if (circle == null) {
                reply(exchange, 404, error("no circle " + op[1]));
                return;
            }
            JSONArray users = new JSONArray();
            members(circle.id()).forEach(u -> users.put(new JSONObject().put("id", u.id()).put("name", u.get("Name")).put("email", u.get("Email"))));
            reply(exchange, 200, new JSONObject().put("circleId", circle.id()).put("users", users));
        } else if (call.equals("GET admin/settings/fetch")) {
            if (!"DataPolicy".equals(query.get("sectionName"))) {
                reply(exchange, 404, error("no section " + query.get("sectionName")));
                return;
            }
            JSONArray settings = new JSONArray();
            policy.forEach((name, values) -> settings.put(new JSONObject().put("name", name).put("value", new JSONArray(values))));
            reply(exchange, 200, new JSONObject().put("sectionName", "DataPolicy").put("settings", settings));
        } else if (call.equals("POST admin/settings/string/append") || call.equals("POST admin/settings/string/remove")) {
            Set<String> values = policy.get(query.get("settingName"));
            if (values == null) {
                reply(exchange, 400, error("unknown setting " + query.get("settingName")));
                return;
            }
            String value = new JSONObject(body).getString("value");
            if (op[2].equals("append")) {
                values.add(value);
            } else {
                values.remove(value);
            }
            reply(exchange, 200, new JSONObject().put("name", query.get("settingName")).put("value", new JSONArray(values)));
        } else if (call.equals("GET user/settings/blocking")) {
            reply(exchange, 200, new JSONObject().put("value", new JSONArray(blocked)));
        } else if (call.equals("POST user/settings/block/contact/add") || call.equals("POST user/settings/block/contact/remove")) {
            JSONObject statuses = new JSONObject();
            boolean add = op[3].equals("add");
            for (String contact : strings(new JSONArray(body))) {
                boolean changed = add ? blocked.add(contact) : blocked.remove(contact);
                statuses.put(contact, add ? (changed ? "BLOCKED" : "ALREADY_BLOCKED") : (changed ? "UNBLOCKED" : "NOT_BLOCKED"));
            }
            reply(exchange, 200, new JSONObject().put("value", statuses));
        } else if (call.equals("GET datasource/status")) {
            boolean active = !"false".equalsIgnoreCase(user.get("IsActive"));
            reply(exchange, 200, new JSONObject().put("sfdcUserId", user.id()).put("email", user.get("Email"))
                    .put("status", active ? "CONNECTED" : "DISCONNECTED"));
        } else if (call.startsWith("GET test/fetchMetrics/") && op.length == 2) {
            JSONObject metrics = metrics(op[1]);
            reply(exchange, metrics == null ? 404 : 200, metrics == null ? error("no entity " + op[1]) : metrics);
        } else if (call.equals("POST admin/eaas/getAssociatesGivenEmailAddressAndTimeStamp")) {
            JSONObject request = new JSONObject(body);
            Set<String> emails = lower(strings(request.getJSONArray("emailList")));
            long at = request.isNull("timeStamp") ? System.currentTimeMillis() : millis(request.getString("timeStamp"));
            reply(exchange, 200, new JSONObject().put("associates", associates().stream()
                    .filter(a -> emails.contains(a.getString("email").toLowerCase(Locale.ROOT)) && a.getLong("startTime") <= at)
                    .collect(Collectors.toList())));
        } else if (call.equals("POST admin/eaas/getAssociates")) {
            JSONObject request = new JSONObject(body);
            request.getString("associateId");
            reply(exchange, 200, new JSONObject().put("associates", associates().stream()
                    .filter(a -> request.keySet().stream().allMatch(k -> request.isNull(k) || String.valueOf(request.get(k)).equals(a.optString(k))))
                    .collect(Collectors.toList())));
        } else if (call.equals("GET admin/eaas/getAssociateTimeRange")) {
            String associateId = query.get("associateId");
            if (associateId == null || associateId.isEmpty()) {
                reply(exchange, 400, error("associateId is required"));
                return;
            }
            JSONArray ranges = new JSONArray();
            associates().stream().filter(a -> a.getString("associateId").equals(associateId)).forEach(a -> ranges.put(new JSONObject()
                    .put("email", a.get("email")).put("startTime", a.get("startTime")).put("endTime", JSONObject.NULL)));
            reply(exchange, 200, new JSONObject().put("associateId", associateId).put("timeRanges", ranges));
        } else {
            reply(exchange, 404, error("no such resource"));
        }
    }

    // ---- activities ----

    private JSONArray stream(Set<String> types, Set<String> urns, Map<String, Set<String>> policy, Set<String> blocked) {
        RecordStore store = RecordStore.get();
        List<Set<String>> lists = new ArrayList<>(policy.values());
        Set<String> hiddenEmails = lower(lists.get(0));
        hiddenEmails.addAll(lower(blocked));
        Set<String> hiddenDomains = lower(lists.get(1));
        hiddenDomains.addAll(lower(lists.get(2)));
        JSONArray events = new JSONArray();
        if (types.contains("email")) {
            for (Record message : store.list("EmailMessage")) {
                List<String> to = addresses(message.get("ToAddress"));
                Set<String> people = lower(to);
                people.addAll(lower(addresses(message.get("FromAddress"))));
                people.addAll(lower(addresses(message.get("CcAddress"))));
                if (visible(people, urns, hiddenEmails, hiddenDomains)) {
                    events.put(new JSONObject().put("id", message.id()).put("type", "SfdcEmailWrapper").put("title", message.get("Subject"))
                            .put("email", new JSONObject().put("from", message.get("FromAddress")).put("to", to)
                                    .put("cc", addresses(message.get("CcAddress"))))
                            .put("contributions", contributions(message, message.get("RelatedToId"), people)));
                }
            }
        }
        if (types.contains("meeting")) {
            for (Record meeting : store.list("Event")) {
                JSONArray attendees = new JSONArray();
                JSONArray eventAttendees = new JSONArray();
                Set<String> people = new HashSet<>();
                for (Record relation : store.list("EventRelation")) {
                    Record invitee = same(relation.get("EventId"), meeting.id()) ? store.find(relation.get("RelationId")) : null;
                    if (invitee != null && invitee.get("Email") != null) {
                        attendees.put(invitee.get("Email"));
                        people.add(invitee.get("Email").toLowerCase(Locale.ROOT));
                        eventAttendees.put(new JSONObject().put("urn", invitee.get("Email")).put("rsvpStatus", relation.fields.getOrDefault("Status", "New")));
                    }
                }
                Record owner = store.find(meeting.get("OwnerId"));
                if (owner != null && owner.get("Email") != null) {
                    people.add(owner.get("Email").toLowerCase(Locale.ROOT));
                }
                if (visible(people, urns, hiddenEmails, hiddenDomains)) {
                    events.put(new JSONObject().put("id", meeting.id()).put("type", "SfdcMeetingWrapper").put("title", meeting.get("Subject"))
                            .put("calendar", new JSONObject().put("organizer", owner == null ? null : owner.get("Email"))
                                    .put("attendees", attendees).put("eventAttendees", eventAttendees)
                                    .put("eventLocations", new JSONArray().put(new JSONObject().put("description", meeting.get("Location")))))
                            .put("contributions", contributions(meeting, meeting.get("WhatId"), people)));
                }
            }
        }
        return events;
    }

    private static boolean visible(Set<String> people, Set<String> urns, Set<String> hiddenEmails, Set<String> hiddenDomains) {
        return people.stream().anyMatch(urns::contains) && people.stream()
                .noneMatch(p -> hiddenEmails.contains(p) || hiddenDomains.contains(p.substring(p.indexOf('@') + 1)));
    }

    /** The capture of the activity by its owner: the owner's circles and the records it was logged to. */
    private static JSONArray contributions(Record activity, String pickedId, Set<String> people) {
        RecordStore store = RecordStore.get();
        String ownerId = activity.get("OwnerId") != null ? activity.get("OwnerId") : activity.get("CreatedById");
        JSONArray circles = new JSONArray();
        circles().stream().filter(g -> members(g.id()).stream().anyMatch(u -> same(u.id(), ownerId))).forEach(g -> circles.put(g.get("Name")));
        JSONArray picks = new JSONArray();
        if (pickedId != null) {
            picks.put(new JSONObject().put("targetId", pickedId).put("cherryPicked", true));
        }
        JSONArray targets = new JSONArray();
        for (String type : new String[] {"Contact", "Lead"}) {
            store.list(type).stream().filter(r -> r.get("Email") != null && people.contains(r.get("Email").toLowerCase(Locale.ROOT)))
                    .forEach(r -> targets.put(new JSONObject().put("targetId", r.id()).put("cherryPicked", same(r.id(), pickedId))));
        }
        return new JSONArray().put(new JSONObject().put("userId", ownerId).put("circles", circles).put("cherryPicks", picks)
                .put("contributionTargets", targets)
                .put("permissionCheckResult", new JSONObject().put("visible", true).put("cherryPicked", pickedId != null)));
    }

    /** Counts of the entity's emails, meetings and email conversations (subjects without Re:/Fwd:), or null. */
    private static JSONObject metrics(String entityId) {
        RecordStore store = RecordStore.get();
        Record entity = store.find(entityId);
        if (entity == null) {
            return null;
        }
        Set<String> emails = new HashSet<>();
        if (entity.get("Email") != null) {
            emails.add(entity.get("Email").toLowerCase(Locale.ROOT));
        }
        store.list("Contact").stream().filter(c -> same(c.get("AccountId"), entity.id()) && c.get("Email") != null)
                .forEach(c -> emails.add(c.get("Email").toLowerCase(Locale.ROOT)));
        Set<String> conversations = new HashSet<>();
        int messages = 0;
        for (Record message : store.list("EmailMessage")) {
            Set<String> people = lower(addresses(message.get("FromAddress")));
            people.addAll(lower(addresses(message.get("ToAddress"))));
            people.addAll(lower(addresses(message.get("CcAddress"))));
            if (same(message.get("RelatedToId"), entity.id()) || people.stream().anyMatch(emails::contains)) {
                messages++;
                conversations.add(String.valueOf(message.get("Subject")).replaceAll("(?i)^((re|fwd?):\\s*)+", "").trim());
            }
        }
        long meetings = store.list("Event").stream().filter(e -> same(e.get("WhoId"), entity.id()) || same(e.get("WhatId"), entity.id())
                || store.list("EventRelation").stream().anyMatch(r -> same(r.get("EventId"), e.id())
                        && (same(r.get("RelationId"), entity.id()) || emails.contains(emailOf(r.get("RelationId")))))).count();
        return new JSONObject().put("entityId", entity.id()).put("messages", messages).put("events", meetings)
                .put("conversations", conversations.size());
    }

    /** The email associations: each Contact and Lead by its Email, and each Contact's Account by the Contact's Email. */
    private static List<JSONObject> associates() {
        RecordStore store = RecordStore.get();
        List<JSONObject> associates = new ArrayList<>();
        for (String type : new String[] {"Contact", "Lead"}) {
            for (Record r : store.list(type)) {
                if (r.get("Email") == null) {
                    continue;
                }
                long since = millis(r.get("CreatedDate"));
                associates.add(new JSONObject().put("associateId", r.id()).put("type", r.type).put("email", r.get("Email"))
                        .put("reasonId", r.id()).put("reasonField", "Email").put("providerId", r.id()).put("providerField", "Email")
                        .put("startTime", since));
                Record account = type.equals("Contact") ? store.find(r.get("AccountId")) : null;
                if (account != null) {
                    associates.add(new JSONObject().put("associateId", account.id()).put("type", account.type).put("email", r.get("Email"))
                            .put("reasonId", r.id()).put("reasonField", "AccountId").put("providerId", r.id()).put("providerField", "Email")
                            .put("startTime", since));
                }
            }
        }
        return associates;
    }

    // ---- helpers ----

    private static List<Record> circles() {
        return RecordStore.get().list("Group").stream().filter(g -> g.get("Type") == null || g.get("Type").equals("Regular"))
                .collect(Collectors.toList());
    }

    private static List<Record> members(String groupId) {
        RecordStore store = RecordStore.get();
        return store.list("GroupMember").stream().filter(m -> same(m.get("GroupId"), groupId))
                .map(m -> store.find(m.get("UserOrGroupId"))).filter(u -> u != null).collect(Collectors.toList());
    }

    /** The lower-case Email of a record, or null. */
    private static String emailOf(String id) {
        Record record = RecordStore.get().find(id);
        return record == null || record.get("Email") == null ? null : record.get("Email").toLowerCase(Locale.ROOT);
    }

    private static boolean same(String id, String other) {
        return id != null && other != null && SiqProvisioning.key(id).equals(SiqProvisioning.key(other));
    }

    private static List<String> addresses(String field) {
        return field == null ? new ArrayList<>() : Arrays.stream(field.split("[;,]")).map(String::trim)
                .filter(a -> !a.isEmpty()).collect(Collectors.toList());
    }

    private static List<String> strings(JSONArray array) {
        return array.toList().stream().map(String::valueOf).collect(Collectors.toList());
    }

    private static Set<String> lower(Iterable<String> values) {
        Set<String> lower = new HashSet<>();
        values.forEach(v -> lower.add(v.toLowerCase(Locale.ROOT)));
        return lower;
    }

    /** Epoch milliseconds from digits or an ISO instant. */
    private static long millis(String time) {
        return time.matches("\\d+") ? Long.parseLong(time) : Instant.parse(time).toEpochMilli();
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("error", message);
    }

    private static void reply(HttpExchange exchange, int status, JSONObject json) throws IOException {
        StubServer.send(exchange, status, "application/json", json.toString());
    }
}
