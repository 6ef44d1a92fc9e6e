/*
 * Stand-in for the org's data: one in-memory store of records of any object type and any field,
 * with the org's 18-character ids (which also match by their first 15 characters), the system
 * fields every record carries, and the logins and sessions of the seeded users. Seeded from the
 * JSON files under seed/ on the classpath. Every stand-in of the org (SOAP, REST, web pages) reads
 * and writes this one store.
 */
package stubs.org;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RecordStore {

    /** Seed files read at start, in this order. */
    static final String[] SEED_FILES = {"/seed/org.json", "/seed/partner.json", "/seed/rest.json", "/seed/ui.json", "/seed/pipeline.json", "/seed/setup.json"};

    private static final String ID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final String SUFFIX_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345";
    private static final Map<String, String> KEY_PREFIXES = new HashMap<>();

    static {
        String[][] prefixes = {
                {"Account", "001"}, {"Contact", "003"}, {"User", "005"}, {"Opportunity", "006"},
                {"Lead", "00Q"}, {"Task", "00T"}, {"Event", "00U"}, {"UserRole", "00E"},
                {"Profile", "00e"}, {"Organization", "00D"}, {"Campaign", "701"}, {"CampaignMember", "00v"},
                {"Contract", "800"}, {"Order", "801"}, {"Pricebook2", "01s"}, {"PricebookEntry", "01u"},
                {"Product2", "01t"}, {"OpportunityLineItem", "00k"}, {"OpportunityContactRole", "00K"},
                {"Quote", "0Q0"}, {"QuoteLineItem", "0QL"}, {"ContentVersion", "068"}, {"ContentDocument", "069"},
                {"ContentNote", "069"}, {"ContentDocumentLink", "06A"}, {"PermissionSet", "0PS"},
                {"PermissionSetAssignment", "0Pa"}, {"ObjectPermissions", "110"}, {"Period", "026"},
                {"RecordType", "012"}, {"AccountContactRole", "02Z"}, {"ContractContactRole", "02a"},
        };
        for (String[] prefix : prefixes) {
            KEY_PREFIXES.put(prefix[0].toLowerCase(), prefix[1]);
        }
    }

    /** One stored record: its object type and its fields, by name in any case. */
    public static final class Record {
        public final String type;
        public final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

        Record(String type) {
            this.type = type;
        }

        public String id() {
            return fields.get("Id");
        }

        public String get(String field) {
            return fields.get(field);
        }

        public boolean isDeleted() {
            return Boolean.parseBoolean(fields.get("IsDeleted"));
        }
    }

    private static RecordStore instance;

    private final Map<String, Record> records = new LinkedHashMap<>();
    private final Map<String, String> passwords = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> customPrefixes = new HashMap<>();
    private final AtomicLong counter = new AtomicLong(1);
    private String orgId;
    private String adminUserId;

    /** The store of this JVM, seeded on first use. */
    public static synchronized RecordStore get() {
        if (instance == null) {
            instance = new RecordStore();
            for (String seed : SEED_FILES) {
                instance.seed(seed);
            }
        }
        return instance;
    }

    private void seed(String resource) {
        String text;
        try (InputStream in = RecordStore.class.getResourceAsStream(resource)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Seed file missing: " + resource, e);
        }
        JSONArray array = new JSONArray(text);
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            Map<String, String> fields = new LinkedHashMap<>();
            for (String key : json.keySet()) {
                if (!key.equals("type") && !key.equals("Password")) {
                    fields.put(key, json.isNull(key) ? null : String.valueOf(json.get(key)));
                }
            }
            Record record = insert(json.getString("type"), fields, adminUserId);
            if (json.has("Password")) {
                passwords.put(record.get("Username"), json.getString("Password"));
                if (adminUserId == null) {
                    adminUserId = record.id();
                }
            }
            if ("Organization".equalsIgnoreCase(record.type) && orgId == null) {
                orgId = record.id();
            }
        }
    }

    public String orgId() {
        return orgId;
    }

    // ---- logins and sessions ----

    /** A new session for the user, or null when the login or password is wrong or the user inactive. */
    public synchronized String login(String username, String password) {
        String expected = username == null ? null : passwords.get(username);
        if (expected == null || !expected.equals(password)) {
            return null;
        }
        Record user = userByName(username);
        if (user == null || "false".equalsIgnoreCase(user.get("IsActive"))) {
            return null;
        }
        String session = orgId.substring(0, 15) + "!" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.id());
        return session;
    }

    /** A new session for an active user, opened without a password as logging in from Setup does, or null. */
    public synchronized String loginAs(String userId) {
        Record user = find(userId);
        if (user == null || !user.type.equalsIgnoreCase("User") || "false".equalsIgnoreCase(user.get("IsActive"))) {
            return null;
        }
        String session = orgId.substring(0, 15) + "!" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, user.id());
        return session;
    }

    /** The user id of a live session, or null. */
    public synchronized String userOfSession(String session) {
        return session == null ? null : sessions.get(session);
    }

    public synchronized void logout(String session) {
        sessions.remove(session);
    }

    public synchronized Record userByName(String username) {
        return records.values().stream()
                .filter(r -> r.type.equalsIgnoreCase("User") && username.equalsIgnoreCase(r.get("Username")))
                .findFirst().orElse(null);
    }

    // ---- records ----

    /** Stores a new record with the given fields (nulls left out) and returns it. */
    public synchronized Record insert(String type, Map<String, String> fields, String userId) {
        Record record = new Record(type);
        String now = now();
        String id = fields.get("Id") != null ? fields.get("Id") : newId(type);
        record.fields.put("Id", id);
        fields.forEach((name, value) -> {
            if (value != null && !name.equalsIgnoreCase("Id")) {
                record.fields.put(name, value);
            }
        });
        record.fields.putIfAbsent("CreatedDate", now);
        record.fields.putIfAbsent("LastModifiedDate", now);
        record.fields.putIfAbsent("SystemModstamp", now);
        record.fields.putIfAbsent("IsDeleted", "false");
        if (userId != null) {
            record.fields.putIfAbsent("CreatedById", userId);
            record.fields.putIfAbsent("LastModifiedById", userId);
            record.fields.putIfAbsent("OwnerId", userId);
        }
        derive(record);
        records.put(id, record);
        return record;
    }

    /** Sets the given fields (a null clears one) on a live record; null when there is none. */
    public synchronized Record update(String id, Map<String, String> fields, String userId) {
        Record record = find(id);
        if (record == null) {
            return null;
        }
        Map<String, String> before = new HashMap<>(record.fields);
        fields.forEach((name, value) -> {
            if (name.equalsIgnoreCase("Id")) {
                return;
            }
            if (value == null) {
                record.fields.remove(name);
            } else {
                record.fields.put(name, value);
            }
        });
        String now = now();
        record.fields.put("LastModifiedDate", now);
        record.fields.put("SystemModstamp", now);
        if (userId != null) {
            record.fields.put("LastModifiedById", userId);
        }
        try {
            derive(record);
        } catch (IllegalArgumentException refused) {
            record.fields.clear();
            record.fields.putAll(before);
            throw refused;
        }
        return record;
    }

    /** Marks a live record deleted; false when there is none. */
    public synchronized boolean delete(String id) {
        Record record = find(id);
        if (record == null) {
            return false;
        }
        record.fields.put("IsDeleted", "true");
        record.fields.put("SystemModstamp", now());
        return true;
    }

    /** Restores a deleted record; false when there is no deleted record with this id. */
    public synchronized boolean undelete(String id) {
        Record record = lookup(id);
        if (record == null || !record.isDeleted()) {
            return false;
        }
        record.fields.put("IsDeleted", "false");
        record.fields.put("SystemModstamp", now());
        return true;
    }

    /** A live (not deleted) record by its 15- or 18-character id, or null. */
    public synchronized Record find(String id) {
        Record record = lookup(id);
        return record == null || record.isDeleted() ? null : record;
    }

    /** Any record, deleted or not, by its 15- or 18-character id, or null. */
    public synchronized Record lookup(String id) {
        if (id == null) {
            return null;
        }
        if (id.length() == 18) {
            return records.get(id);
        }
        if (id.length() == 15) {
            return records.values().stream().filter(r -> r.id().startsWith(id)).findFirst().orElse(null);
        }
        return null;
    }

    /** The live records of a type (any case), in insertion order. */
    public synchronized List<Record> list(String type) {
        OrgRules.refresh(this, type);
        return records.values().stream()
                .filter(r -> r.type.equalsIgnoreCase(type) && !r.isDeleted())
                .collect(Collectors.toList());
    }

    /** The id prefix of a type: the org's where known, otherwise one given to the type on first use. */
    public synchronized String keyPrefix(String type) {
        String known = KEY_PREFIXES.get(type.toLowerCase());
        if (known != null) {
            return known;
        }
        return customPrefixes.computeIfAbsent(type.toLowerCase(),
                t -> "a0" + ID_CHARS.charAt(10 + customPrefixes.size() % 52));
    }

    public String newId(String type) {
        String base = keyPrefix(type) + "0" + leftPad(Long.toString(counter.getAndIncrement(), 36).toUpperCase(), 11);
        return base + suffix(base);
    }

    /** The three characters that make a 15-character id case-safe. */
    static String suffix(String id15) {
        StringBuilder suffix = new StringBuilder();
        for (int chunk = 0; chunk < 3; chunk++) {
            int bits = 0;
            for (int i = 0; i < 5; i++) {
                char c = id15.charAt(chunk * 5 + i);
                if (c >= 'A' && c <= 'Z') {
                    bits |= 1 << i;
                }
            }
            suffix.append(SUFFIX_CHARS.charAt(bits));
        }
        return suffix.toString();
    }

    private static String leftPad(String text, int length) {
        return "0".repeat(Math.max(0, length - text.length())) + text;
    }

    public static String now() {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(Instant.now());
    }

    /** Fields the org computes itself from the others. */
    private void derive(Record record) {
        OrgRules.derive(this, record);
        switch (record.type.toLowerCase()) {
            case "contact":
            case "lead":
                String name = ((record.get("FirstName") == null ? "" : record.get("FirstName") + " ")
                        + (record.get("LastName") == null ? "" : record.get("LastName"))).trim();
                record.fields.put("Name", name);
                break;
            case "contentversion":
                if (record.get("ContentDocumentId") == null) {
                    Map<String, String> document = new HashMap<>();
                    document.put("Title", record.get("Title"));
                    document.put("LatestPublishedVersionId", record.id());
                    record.fields.put("ContentDocumentId", insert("ContentDocument", document, record.get("CreatedById")).id());
                }
                break;
            default:
                break;
        }
    }

    /** All live records, for views that list everything. */
    public synchronized List<Record> all() {
        return Collections.unmodifiableList(records.values().stream().filter(r -> !r.isDeleted()).collect(Collectors.toList()));
    }
}
