/*
 * Stand-in for the org's own computed fields and rules that the partner-based utilities read:
 * the activity metrics (ActivityMetric and ActivityMetricRollup) of each record that Tasks and
 * Events point at, OpportunityLineItem prices, the month periods of the fiscal year, the refusal
 * of a second PermissionSetAssignment of one permission set to one user, and what the CPQ package
 * does: a quote line's net price, the Contract of a contracted opportunity and the Order of an
 * ordered quote. The CPQ names carry the namespace of the SteelBrickCPQAdmin permission set.
 * Days are counted in the time zone of the JVM the stand-in runs in, where the org would use its own.
 */
package stubs.org;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

final class OrgRules {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    /** Set while the metrics are worked out, under the store's lock, so that their own reads don't start it again. */
    private static boolean refreshing;

    private OrgRules() {
    }

    /** Fields the org works out when a record is saved; throws IllegalArgumentException for what it refuses. */
    static void derive(RecordStore store, RecordStore.Record record) {
        switch (record.type.toLowerCase()) {
            case "permissionsetassignment":
                for (RecordStore.Record other : store.list("PermissionSetAssignment")) {
                    if (!other.id().equals(record.id()) && sameId(other.get("AssigneeId"), record.get("AssigneeId"))
                            && sameId(other.get("PermissionSetId"), record.get("PermissionSetId"))) {
                        throw new IllegalArgumentException("Duplicate PermissionSetAssignment: the permission set "
                                + record.get("PermissionSetId") + " is already assigned to " + record.get("AssigneeId"));
                    }
                }
                break;
            case "actioncadence":
                // A new cadence is a draft until it is published.
                record.fields.putIfAbsent("Status", "Draft");
                break;
            case "opportunitylineitem":
                RecordStore.Record entry = store.find(record.get("PricebookEntryId"));
                if (entry != null) {
                    record.fields.put("Product2Id", entry.get("Product2Id"));
                    record.fields.put("ListPrice", entry.get("UnitPrice"));
                    record.fields.putIfAbsent("UnitPrice", entry.get("UnitPrice"));
                }
                if (record.get("UnitPrice") != null) {
                    record.fields.put("TotalPrice", discounted(record.fields.getOrDefault("Quantity", "1"),
                            record.get("UnitPrice"), record.fields.getOrDefault("Discount", "0")));
                }
                break;
            case "opportunity":
                String cpq = cpqPrefix(store);
                if ("true".equals(record.get(cpq + "Contracted__c"))
                        && !linked(store, "Contract", cpq + "Opportunity__c", record.id())) {
                    RecordStore.Record quote = store.list(cpq + "Quote__c").stream()
                            .filter(q -> sameId(q.get(cpq + "Opportunity2__c"), record.id()) && "true".equals(q.get(cpq + "Primary__c")))
                            .findFirst().orElse(null);
                    Map<String, String> contract = new HashMap<>();
                    contract.put("AccountId", record.get("AccountId"));
                    contract.put(cpq + "Opportunity__c", record.id());
                    if (quote != null) {
                        contract.put(cpq + "Quote__c", quote.id());
                        contract.put("StartDate", date(quote.get(cpq + "StartDate__c")));
                        contract.put("ContractTerm", whole(quote.get(cpq + "SubscriptionTerm__c")));
                    }
                    store.insert("Contract", contract, record.get("LastModifiedById"));
                }
                break;
            case "period":
                // A seeded month period names its month by its distance from the current one.
                String monthsFromNow = record.fields.remove("MonthsFromNow");
                if (monthsFromNow != null) {
                    LocalDate start = LocalDate.now().withDayOfMonth(1).plusMonths(Integer.parseInt(monthsFromNow));
                    String month = start.getMonth().getDisplayName(TextStyle.FULL, Locale.US);
                    record.fields.put("Type", "Month");
                    record.fields.put("Number", String.valueOf(start.getMonthValue()));
                    record.fields.put("StartDate", start.toString());
                    record.fields.put("EndDate", start.plusMonths(1).minusDays(1).toString());
                    record.fields.put("PeriodLabel", month);
                    record.fields.put("FullyQualifiedLabel", month + " FY " + start.getYear());
                }
                break;
            default:
                String prefix = cpqPrefix(store);
                if (record.type.equalsIgnoreCase(prefix + "QuoteLine__c")) {
                    RecordStore.Record standard = standardPricebook(store);
                    RecordStore.Record price = standard == null ? null : store.list("PricebookEntry").stream()
                            .filter(e -> sameId(e.get("Pricebook2Id"), standard.id())
                                    && sameId(e.get("Product2Id"), record.get(prefix + "Product__c")))
                            .findFirst().orElse(null);
                    if (price != null) {
                        record.fields.put(prefix + "NetPrice__c", discounted(record.fields.getOrDefault(prefix + "Quantity__c", "1"),
                                price.get("UnitPrice"), record.fields.getOrDefault(prefix + "Discount__c", "0")));
                    }
                } else if (record.type.equalsIgnoreCase(prefix + "Quote__c") && "true".equals(record.get(prefix + "Ordered__c"))
                        && !linked(store, "Order", prefix + "Quote__c", record.id())) {
                    RecordStore.Record opportunity = store.find(record.get(prefix + "Opportunity2__c"));
                    RecordStore.Record standard = standardPricebook(store);
                    Map<String, String> order = new HashMap<>();
                    order.put("AccountId", opportunity == null ? record.get(prefix + "Account__c") : opportunity.get("AccountId"));
                    order.put(prefix + "Quote__c", record.id());
                    order.put("Pricebook2Id", standard == null ? null : standard.id());
                    order.put("EffectiveDate", date(record.get(prefix + "StartDate__c")));
                    order.put("Status", "Draft");
                    store.insert("Order", order, record.get("LastModifiedById"));
                }
                break;
        }
    }

    /** Quantity times unit price, less a discount given in percent. */
    private static String discounted(String quantity, String unitPrice, String discount) {
        BigDecimal total = new BigDecimal(quantity).multiply(new BigDecimal(unitPrice))
                .multiply(BigDecimal.ONE.subtract(new BigDecimal(discount).movePointLeft(2)));
        return String.valueOf(total.doubleValue());
    }

    /** The CPQ package's namespace with its "__", as the SteelBrickCPQAdmin permission set names it; empty without one. */
    private static String cpqPrefix(RecordStore store) {
        return store.list("PermissionSet").stream().filter(p -> "SteelBrickCPQAdmin".equals(p.get("Name")))
                .map(p -> p.get("NamespacePrefix")).filter(Objects::nonNull).map(n -> n + "__").findFirst().orElse("");
    }

    private static RecordStore.Record standardPricebook(RecordStore store) {
        return store.list("Pricebook2").stream().filter(b -> "true".equals(b.get("IsStandard"))).findFirst().orElse(null);
    }

    private static boolean linked(RecordStore store, String type, String field, String id) {
        return store.list(type).stream().anyMatch(r -> sameId(r.get(field), id));
    }

    /** The date part of a stored date or date-time. */
    private static String date(String value) {
        return value == null || value.length() < 10 ? value : value.substring(0, 10);
    }

    /** A stored number ("12.0") as the whole number an integer field holds. */
    private static String whole(String value) {
        return value == null ? null : new BigDecimal(value).stripTrailingZeros().toPlainString();
    }

    /** Brings the records of a type the org keeps up to date by itself up to date before they are read. */
    static void refresh(RecordStore store, String type) {
        if (!refreshing && (type.equalsIgnoreCase("ActivityMetric") || type.equalsIgnoreCase("ActivityMetricRollup"))) {
            refreshing = true;
            try {
                refreshActivityMetrics(store);
            } finally {
                refreshing = false;
            }
        }
    }

    /**
     * One ActivityMetric per record that a Task or Event names as WhatId or WhoId, and an
     * ActivityMetricRollup once one of its activities counts: past activities set the last activity
     * (and the last call and last event), future Events the next one; activities up to today count
     * toward the day, 7-day and 30-day totals by how many days ago they fall, and so does an Event
     * later today.
     */
    private static void refreshActivityMetrics(RecordStore store) {
        Map<String, List<RecordStore.Record>> activitiesByBase = new HashMap<>();
        for (String type : new String[] {"Task", "Event"}) {
            for (RecordStore.Record activity : store.list(type)) {
                Set<String> bases = new LinkedHashSet<>();
                bases.add(activity.get("WhatId"));
                bases.add(activity.get("WhoId"));
                bases.remove(null);
                for (String base : bases) {
                    activitiesByBase.computeIfAbsent(base, b -> new ArrayList<>()).add(activity);
                }
            }
        }
        for (RecordStore.Record metric : store.list("ActivityMetric")) {
            activitiesByBase.putIfAbsent(metric.get("BaseId"), new ArrayList<>());
        }
        ZonedDateTime now = ZonedDateTime.now();
        LocalDate today = now.toLocalDate();
        activitiesByBase.forEach((base, activities) -> {
            ZonedDateTime last = null;
            ZonedDateTime next = null;
            ZonedDateTime lastCall = null;
            ZonedDateTime lastEvent = null;
            int day = 0;
            int days7 = 0;
            int days30 = 0;
            boolean counted = false;
            for (RecordStore.Record activity : activities) {
                boolean event = activity.type.equalsIgnoreCase("Event");
                ZonedDateTime when = dateTime(event && activity.get("ActivityDateTime") != null
                        ? activity.get("ActivityDateTime") : activity.get("ActivityDate"));
                if (when == null) {
                    continue;
                }
                long daysAgo = ChronoUnit.DAYS.between(when.toLocalDate(), today);
                if (!when.isAfter(now)) {
                    last = later(last, when);
                    if (event) {
                        lastEvent = later(lastEvent, when);
                    } else if ("CALL".equals(activity.get("TaskSubType"))) {
                        lastCall = later(lastCall, when);
                    }
                } else if (event) {
                    next = next == null || when.isBefore(next) ? when : next;
                    if (daysAgo != 0) {
                        continue;
                    }
                } else {
                    continue;
                }
                counted = true;
                day += daysAgo <= 0 ? 1 : 0;
                days7 += daysAgo <= 6 ? 1 : 0;
                days30 += daysAgo <= 29 ? 1 : 0;
            }
            Map<String, String> metric = new HashMap<>();
            metric.put("BaseId", base);
            metric.put("LastActivityDateTime", format(last));
            metric.put("InactiveDays", last == null ? null : String.valueOf(ChronoUnit.DAYS.between(last.toLocalDate(), today)));
            metric.put("NextActivityDateTime", format(next));
            metric.put("LastCallDateTime", format(lastCall));
            metric.put("LastEventDateTime", format(lastEvent));
            // LastEmailDateTime follows emails sent from the org, which no activity here is.
            save(store, "ActivityMetric", metric, new String[][] {
                    {"LastActivityDateTime", "LastActivityDateLastModDate"}, {"NextActivityDateTime", "NextActivityDateLastModDate"}});
            if (counted || findByBase(store, "ActivityMetricRollup", base) != null) {
                Map<String, String> rollup = new HashMap<>();
                rollup.put("BaseId", base);
                rollup.put("TotalActivitiesDay", String.valueOf(day));
                rollup.put("TotalActivities7Days", String.valueOf(days7));
                rollup.put("TotalActivities30Days", String.valueOf(days30));
                save(store, "ActivityMetricRollup", rollup, new String[][] {{"TotalActivitiesDay", "TotalActivitiesDayLastModDate"}});
            }
        });
    }

    /** Inserts or updates the record of the type for the base id; each changed watched field stamps its date field. */
    private static void save(RecordStore store, String type, Map<String, String> values, String[][] stamps) {
        String now = format(ZonedDateTime.now());
        RecordStore.Record record = findByBase(store, type, values.get("BaseId"));
        if (record == null) {
            Map<String, String> fields = new HashMap<>(values);
            fields.put("CreatedDate", now);
            fields.put("LastModifiedDate", now);
            fields.put("SystemModstamp", now);
            for (String[] stamp : stamps) {
                fields.put(stamp[1], now);
            }
            store.insert(type, fields, null);
            return;
        }
        boolean changed = false;
        for (String[] stamp : stamps) {
            if (!Objects.equals(record.get(stamp[0]), values.get(stamp[0]))) {
                record.fields.put(stamp[1], now);
            }
        }
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (!Objects.equals(record.get(value.getKey()), value.getValue())) {
                changed = true;
                if (value.getValue() == null) {
                    record.fields.remove(value.getKey());
                } else {
                    record.fields.put(value.getKey(), value.getValue());
                }
            }
        }
        if (changed) {
            record.fields.put("LastModifiedDate", now);
            record.fields.put("SystemModstamp", now);
        }
    }

    private static RecordStore.Record findByBase(RecordStore store, String type, String baseId) {
        return store.list(type).stream().filter(r -> baseId.equals(r.get("BaseId"))).findFirst().orElse(null);
    }

    /** A stored date ("2026-12-17", taken at the start of that day) or date-time, in the JVM's zone. */
    private static ZonedDateTime dateTime(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        if (value.length() == 10) {
            return LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault());
        }
        return OffsetDateTime.parse(value.replaceFirst("([+-]\\d\\d)(\\d\\d)$", "$1:$2"))
                .atZoneSameInstant(ZoneId.systemDefault());
    }

    private static ZonedDateTime later(ZonedDateTime current, ZonedDateTime candidate) {
        return current == null || candidate.isAfter(current) ? candidate : current;
    }

    /** Date-times as the API gives them: UTC, to the second, with zero milliseconds. */
    private static String format(ZonedDateTime value) {
        return value == null ? null : DATE_TIME.format(value.withZoneSameInstant(ZoneId.of("UTC")).truncatedTo(ChronoUnit.SECONDS));
    }

    private static boolean sameId(String a, String b) {
        return a != null && b != null && a.length() >= 15 && b.length() >= 15 && a.substring(0, 15).equals(b.substring(0, 15));
    }
}
