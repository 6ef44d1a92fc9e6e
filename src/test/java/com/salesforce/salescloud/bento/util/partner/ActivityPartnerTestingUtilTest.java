/*
 * Exercises the activity helper: creating calls, tasks, events and emails tied to an account and
 * optionally a contact, finding them again, and reading the per-record activity metric. Both tests
 * log in through ActivityPartnerTestingUtil and then make accounts and contacts with an
 * EntityPartnerTestingUtil built on its partner connection, so all records are made in one
 * session. Subjects carry System.nanoTime where lookups go by subject.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.salescloud.bento.util.partner.activity.ActivityMetric;
import com.salesforce.salescloud.bento.util.partner.activity.ActivityType;
import com.salesforce.testsupport.StandIn;
import com.sforce.soap.partner.sobject.SObject;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class ActivityPartnerTestingUtilTest {

    @Test
    void metricsReadBackEqualTheModelOfTheActivities() throws Exception {
        ActivityPartnerTestingUtil util = new ActivityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(util.getPartnerConnection());
        String account = entity.createAccount("metrics");
        String contact = entity.createContact(account);
        // A fresh account has no activities, so no metric comes back at all rather than one filled
        // with zeros.
        assertNull(util.getActivityMetric(account));

        // The last argument is either a day offset from today as an int or a date from createDate;
        // the task also takes a second date. The six activities sit at days -3, -10, 0, -1, 2 and
        // 5.
        List<SObject> activities = Arrays.asList(
                util.createActivity(ActivityType.EVENT, contact, account, -3),
                util.createActivity(ActivityType.CALL, contact, account, util.createDate(-10)),
                util.createActivity(ActivityType.TASK, null, account, util.createDate(0), util.createDate(1)),
                util.createActivity(ActivityType.EMAIL, contact, account, -1),
                util.createActivity(ActivityType.EVENT, null, account, 2),
                util.createActivity(ActivityType.TASK, null, account, 5));
        // The email activity is stored with TaskSubType EMAIL.
        assertEquals("EMAIL", activities.get(3).getField("TaskSubType"));

        ActivityMetric read = util.getActivityMetric(account);
        // The ActivityMetric built locally from the six created records is the model; the metric
        // read back for the account must equal it, with its toString as the failure message.
        assertEquals(new ActivityMetric(account, activities), read, read.toString());
        // Only the four activities at or before today count: day 0 alone in the one-day window,
        // days -3, -1 and 0 in seven days, and day -10 as well in thirty; the events at days 2 and
        // 5 fall outside every window.
        assertEquals(1, read.getTotalActivitiesDay());
        assertEquals(3, read.getTotalActivities7Days());
        assertEquals(4, read.getTotalActivities30Days());
        // The contact's metric covers only the three activities that named it; the three made with
        // a null contact belong to the account alone.
        assertEquals(new ActivityMetric(contact, Arrays.asList(activities.get(0), activities.get(1), activities.get(3))),
                util.getActivityMetric(contact));
    }

    @Test
    void createsActivitiesOfEveryFormAndFindsThem() throws Exception {
        ActivityPartnerTestingUtil util = new ActivityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        String account = new EntityPartnerTestingUtil(util.getPartnerConnection()).createAccount("activities");
        // fillActivity, fillTask and fillEvent build records without saving them; createActivity
        // then inserts them, and its result for the list equals the call's id found by subject.
        SObject call = util.fillActivity(ActivityType.CALL, null, account, -1);
        SObject task = util.fillTask(null, account, util.createDate(1));
        assertEquals(util.createActivity(Arrays.asList(call, task)), util.getCallId((String) call.getField("Subject"), account));
        assertEquals(task.getField("Subject"), util.getTaskSubject(util.getTaskId((String) task.getField("Subject"))));
        // The nanoTime suffix keeps the subject unique, so the lookup by subject finds only this
        // event.
        SObject event = util.fillEvent(null, account, util.createDate(3), true, "Board meeting " + System.nanoTime());
        assertEquals(util.createActivity(new SObject[] {event}), util.getEventId((String) event.getField("Subject")));

        String reminded = "Demo " + System.nanoTime();
        // This overload takes a second date, three days ahead, before the boolean flag; the event
        // is then found by its subject.
        String eventId = util.createEvent(null, account, util.createDate(4), util.createDate(3), false, reminded);
        assertEquals(eventId, util.getEventId(reminded));
        assertEquals(util.createEvent(null, account, util.createDate(5), false, "Lunch " + reminded), util.getEventId("Lunch " + reminded));
        // Each createTask overload, from the shortest to the one with two dates and a flag, gives
        // a subject starting with Task.
        for (String taskId : new String[] {util.createTask(null, account), util.createTask(null, account, util.createDate(2)),
                util.createTask(null, account, util.createDate(-2), true), util.createTask(null, account, util.createDate(2), false, util.createDate(1))}) {
            assertTrue(util.getTaskSubject(taskId).startsWith("Task"));
        }
    }
}
