/*
 * Stand-in for the org's own computed fields and rules that the partner-based utilities read:
 * the activity metrics (ActivityMetric and ActivityMetricRollup) of each record that Tasks and
 * Events point at, OpportunityLineItem prices, the month periods of the fiscal year, and the refusal
 * of a second PermissionSetAssignment of one permission set to one user. Days are counted in the
 * time zone of the JVM the stand-in runs in, where the org would use its own.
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
                    BigDecimal quantity = new BigDecimal(record.fields.getOrDefault("Quantity", "1"));
                    BigDecimal discount = new BigDecimal(record.fields.getOrDefault("Discount", "0"));
                    BigDecimal total = quantity.multiply(new BigDecimal(record.get("UnitPrice")))
                            .multiply(BigDecimal.ONE.subtract(discount.movePointLeft(2)));
                    record.fields.put("TotalPrice", String.valueOf(total.doubleValue()));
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
                break;
        }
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
