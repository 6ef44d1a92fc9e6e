/*
 * Checks that an activity-metric model built locally from Task and Event records equals the one
 * built from queried ActivityMetric and ActivityMetricRollup rows, and that it tracks activities
 * added or removed later. Every date in the helpers comes from one shared instant, so expected and
 * actual values line up exactly.
 */
package com.salesforce.salescloud.bento.util.partner.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sforce.soap.partner.sobject.SObject;

import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.jupiter.api.Test;

class ActivityMetricTest {

    /**
     * Taken once so each helper and assertion counts days from the same instant; separate now()
     * calls could fall on either side of midnight.
     */
    private static final DateTime NOW = DateTime.now();

    /** As ActivityPartnerTestingUtil.fillTask builds it: midnight, subtype only when given. */
    private static SObject task(int days, String subType) {
        SObject task = new SObject("Task");
        task.setField("ActivityDate", NOW.plusDays(days).withTimeAtStartOfDay().toGregorianCalendar());
        if (subType != null) {
            task.setField("TaskSubType", subType);
        }
        return task;
    }

    /** As fillEvent builds it: an all-day event has only ActivityDate. */
    private static SObject event(int days, boolean allDay) {
        SObject event = new SObject("Event");
        // An all-day event sets ActivityDate instead of ActivityDateTime and keeps the current
        // time of day.
        event.setField(allDay ? "ActivityDate" : "ActivityDateTime", NOW.plusDays(days).toGregorianCalendar());
        return event;
    }

    private static String time(DateTime t) {
        return DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ").print(t);
    }

    /** The ActivityMetric and ActivityMetricRollup rows as the org would return them for these activities. */
    private static ActivityMetric queried(String days7, String days30) throws Exception {
        SObject metric = new SObject("ActivityMetric");
        metric.setField("BaseId", "001A");
        metric.setField("IsDeleted", "false");
        // One inactive day matches the latest past activity, the task one day back at midnight.
        metric.setField("InactiveDays", "1");
        metric.setField("LastActivityDateTime", time(NOW.minusDays(1).withTimeAtStartOfDay()));
        metric.setField("NextActivityDateTime", time(NOW.plusDays(2).withMillisOfSecond(0)));
        metric.setField("LastCallDateTime", time(NOW.minusDays(3)));
        metric.setField("LastEventDateTime", time(NOW.minusDays(10)));
        SObject rollup = new SObject("ActivityMetricRollup");
        rollup.setField("IsDeleted", "false");
        rollup.setField("TotalActivitiesDay", "0");
        rollup.setField("TotalActivities7Days", days7);
        rollup.setField("TotalActivities30Days", days30);
        return new ActivityMetric(metric, rollup);
    }

    @Test
    void localModelFromActivitiesEqualsTheQueriedOne() throws Exception {
        // Past activities fall at -3, -1 and -10 days, and the events at +2 and +5 count in
        // neither total. So 7 days gives 2 (the call and the -1 task), and 30 days adds the -10
        // event for 3.
        SObject call = task(-3, "CALL");
        ActivityMetric local = new ActivityMetric("001A",
                List.of(call, task(-1, null), event(-10, false), event(2, false), event(5, true)));
        assertEquals(NOW.minusDays(1).withTimeAtStartOfDay(), local.getLastActivityDateTime());
        assertEquals(queried("2", "3"), local);

        // Passing false takes the call back out, which drops both totals by one, to 1 and 2.
        local.updateMetrics(call, false);
        assertEquals(queried("1", "2"), local);
        // The single-argument overload rejects a record type it does not handle, here
        // EmailMessage.
        assertThrows(NotImplementedException.class, () -> local.updateMetrics(new SObject("EmailMessage")));
    }

    @Test
    void aQueriedModelTakesNewActivities() throws Exception {
        ActivityMetric metric = queried("2", "3");
        // The -1 task raises 7 days from 2 to 3 and 30 days from 3 to 4; the event two days ahead
        // adds to neither.
        metric.updateMetrics(List.of(task(-1, null), event(2, false)));
        assertEquals(3, metric.getTotalActivities7Days());
        assertEquals(4, metric.getTotalActivities30Days());
    }
}
