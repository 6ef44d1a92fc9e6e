/*
 * Builds and inserts Salesforce Event and Task records through a partner API connection and reads
 * them back with SOQL. The fill methods only assemble an SObject in memory. The create methods
 * pass that object to insert, which is inherited from the base class, so callers can fill many
 * activities and insert them together through the array overload. Overloads chain down to the
 * widest fill method, passing null or false for an omitted date, reminder or closed status. Lookup
 * queries quote every argument through escapeSoql, and getActivityMetric combines an
 * ActivityMetric row with an optional ActivityMetricRollup row.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.salescloud.bento.util.partner.activity.ActivityMetric;
import com.salesforce.salescloud.bento.util.partner.activity.ActivityType;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.rmi.UnexpectedException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang.RandomStringUtils;
import org.joda.time.DateTime;
import org.junit.jupiter.api.Assertions;

public class ActivityPartnerTestingUtil extends BasePartnerTestingUtil {

  public ActivityPartnerTestingUtil(String url, String username, String password, String apiVersion) throws Exception{
    createPartnerConnection(url, username, password, apiVersion);
  }

  public ActivityPartnerTestingUtil(String url, CredentialObject credentialObject, String apiVersion) throws Exception{
    createPartnerConnection(url, credentialObject.getUsername(), credentialObject.getPassword(), apiVersion);
  }

  /**
   * Reuses an existing connection instead of logging in again, so several utilities can work over
   * the same connection object.
   */
  public ActivityPartnerTestingUtil(PartnerConnection connection) throws Exception {
    partnerConnection = connection;
  }

  /**
   * The date is now shifted by the given number of days and keeps the current time of day;
   * fillActivity may later cut it to midnight.
   */
  public SObject createActivity(ActivityType activityType, String whoId, String whatId, int numberOfDaysFromToday) throws Exception {
    return createActivity(activityType, whoId, whatId, createDate(numberOfDaysFromToday));
  }

  public SObject createActivity(ActivityType activityType, String whoId, String whatId, Calendar activityDate) throws Exception {
    return createActivity(activityType, whoId, whatId, activityDate, null);
  }

  /**
   * The Id returned by insert is set back on the object, so the caller gets the filled fields and
   * the new Id together.
   */
  public SObject createActivity(ActivityType activityType, String whoId, String whatId, Calendar activityDate, Calendar activityReminder) throws Exception {
    SObject activityObject = fillActivity(activityType, whoId, whatId, activityDate, activityReminder);
    String activityId = insert(activityObject);
    activityObject.setId(activityId);
    return activityObject;
  }

  public SObject fillActivity(ActivityType activityType, String whoId, String whatId, int numberOfDaysFromToday) throws Exception {
    Calendar activityDate = createDate(numberOfDaysFromToday);
    return fillActivity(activityType, whoId, whatId, activityDate);
  }

  public SObject fillActivity(ActivityType activityType, String whoId, String whatId, Calendar activityDate) throws Exception {
    return fillActivity(activityType, whoId, whatId, activityDate, null);
  }

  /**
   * EVENT keeps the time and becomes a one-hour timed event. TASK, CALL and EMAIL are cut to
   * midnight and get a TaskSubType equal to the enum name. Subjects end in 20 random letters.
   */
  public SObject fillActivity(ActivityType activityType, String whoId, String whatId, Calendar activityDate, Calendar activityReminder) throws Exception {

    SObject activityObject = null;
    switch (activityType) {
      case EVENT:
        activityObject = fillEvent(whoId, whatId, activityDate, activityReminder ,false, "Event" + RandomStringUtils.randomAlphabetic(20));
        break;
      case TASK:
        // Truncation uses Joda's start of day in the JVM default time zone; e.g. a calendar at
        // 15:30 becomes 00:00 of that same local day, matching the date-only ActivityDate field
        // that fillTask sets.
        activityDate = new DateTime(activityDate.getTimeInMillis()).withTimeAtStartOfDay().toGregorianCalendar();
        activityObject = fillTask(whoId, whatId, activityDate, false, activityReminder, ActivityType.TASK.name());
        break;
      case EMAIL:
      // EMAIL falls through to CALL, so both get the same truncation and each passes its own enum
      // name as TaskSubType.
      case CALL:
        activityDate = new DateTime(activityDate.getTimeInMillis()).withTimeAtStartOfDay().toGregorianCalendar();
        activityObject = fillTask(whoId, whatId, activityDate, false ,activityReminder, activityType.name());
        break;
      default:
        // Cannot be reached with the four current constants; a constant added to ActivityType
        // without a case here lands in this branch and throws.
        throw new InvalidParameterException(activityType.toString());
    }

    return activityObject;
  }

  /**
   * Copies the list into an array and inserts all records in one call; the result is whatever the
   * array insert returns.
   */
  public String createActivity(List<SObject> activityObjects) throws Exception {
    return createActivity(activityObjects.toArray(new SObject[0]));
  }

  public String createActivity(SObject[] activityObjects) throws Exception {
    return insert(activityObjects);
  }

  /**
   * The result is in the JVM default time zone, and negative values give past dates, e.g. -1 is
   * this time yesterday.
   */
  public Calendar createDate(int numberOfDaysFromToday) {
    return DateTime.now().plusDays(numberOfDaysFromToday).toGregorianCalendar();
  }

  public String createEvent(String whoId, String whatId, Calendar eventDate, Boolean isAllDayEvent, String subject) throws Exception {
    return insert(fillEvent(whoId, whatId,eventDate,isAllDayEvent, subject));
  }
  public String createEvent(String whoId, String whatId, Calendar eventDate, Calendar eventReminder,
      Boolean isAllDayEvent, String subject) throws Exception {
    return insert(fillEvent(whoId, whatId, eventDate, eventReminder, isAllDayEvent, subject));
  }

  public SObject fillEvent(String whoId, String whatId, Calendar eventDate, Boolean isAllDayEvent, String subject) {
    return fillEvent(whoId,whatId,eventDate,null,isAllDayEvent, subject);
  }

  /**
   * isAllDayEvent must not be null, because the if unboxes it. An all-day event stores only
   * ActivityDate; a timed event stores ActivityDateTime with a fixed 60-minute duration.
   */
  public SObject fillEvent(String whoId, String whatId, Calendar eventDate, Calendar eventReminder,
      Boolean isAllDayEvent, String subject) {
    SObject event = new SObject();
    event.setType("Event");
    event.setField("Subject", subject);

    if (isAllDayEvent) {
      event.setField("ActivityDate", eventDate);
      event.setField("IsAllDayEvent", isAllDayEvent);
    } else {
      event.setField("ActivityDateTime", eventDate);
      event.setField("DurationInMinutes", 60);
      event.setField("IsAllDayEvent", isAllDayEvent);
    }
    // A null Who or What id is skipped, leaving the record without that link.
    if (whatId != null) {
      event.setField("WhatId", whatId);
    }
    if (whoId != null) {
      event.setField("WhoId", whoId);
    }
    // A reminder switches on IsReminderSet and stores its time; without a reminder neither field
    // is sent.
    if (eventReminder != null) {
      event.setField("IsReminderSet", true);
      event.setField("ReminderDateTime", eventReminder);
    }

    return event;
  }

  public String createTask(String whoId, String whatId) throws Exception {
    // Produces an open task with no ActivityDate, because fillTask skips a null taskDate.
    return insert(fillTask(whoId, whatId,null,false));
  }

  public String createTask(String whoId, String whatId,Calendar taskDate) throws Exception {
    return insert(fillTask(whoId, whatId,taskDate,false));
  }

  public String createTask(String whoId, String whatId, Calendar taskDate,Boolean IsClosed) throws Exception {
    return insert(fillTask(whoId, whatId,taskDate,IsClosed));
  }

  public String createTask(String whoId, String whatId, Calendar taskDate,Boolean IsClosed,Calendar taskReminder) throws Exception {
    return insert(fillTask(whoId, whatId,taskDate,IsClosed,taskReminder));
  }

  public SObject fillTask(String whoId, String whatId,Calendar taskDate) {
    return fillTask(whoId, whatId,taskDate,false);
  }

  public SObject fillTask(String whoId, String whatId,Calendar taskDate,Boolean IsClosed) {
    return fillTask(whoId, whatId,taskDate,IsClosed,null);
  }

  /**
   * IsClosed must not be null, because the if unboxes it. A closed task gets Status Completed; an
   * open task sends no Status field at all.
   */
  public SObject fillTask(String whoId, String whatId, Calendar taskDate,Boolean IsClosed,Calendar taskReminder) {
    Random rand = new Random();
    SObject task = new SObject();
    task.setType("Task");
    task.setField("Subject","Task" + RandomStringUtils.randomAlphabetic(20));
    if(taskDate!=null) {
      task.setField("ActivityDate",taskDate);
    }
    if(whatId!=null) {
      task.setField("WhatId", whatId);
    }
    if(whoId!=null) {
      task.setField("WhoId", whoId);
    }
    if(IsClosed){
      task.setField("Status","Completed");
    }
    if(taskReminder!=null) {
      task.setField("IsReminderSet", true);
      task.setField("ReminderDateTime", taskReminder);
    }
    return task;
  }

  /**
   * Sets the same fields as the five-argument fillTask plus TaskSubType; fillActivity uses it for
   * TASK, EMAIL and CALL.
   */
  public SObject fillTask(String whoId, String whatId,Calendar taskDate,Boolean IsClosed,Calendar taskReminder,String taskSubType) {
    Random rand = new Random();
    SObject task = new SObject();
    task.setType("Task");
    task.setField("TaskSubType", taskSubType);
    task.setField("Subject","Task" + RandomStringUtils.randomAlphabetic(20));
    if(taskDate!=null) {
      task.setField("ActivityDate",taskDate);
    }
    if(whatId!=null) {
      task.setField("WhatId", whatId);
    }
    if(whoId!=null) {
      task.setField("WhoId", whoId);
    }
    if(IsClosed){
      task.setField("Status","Completed");
    }
    if(taskReminder!=null) {
      task.setField("IsReminderSet", true);
      task.setField("ReminderDateTime", taskReminder);
    }
    return task;
  }

  /**
   * The subject is escaped into the quoted literal, and the Id of the record returned by
   * waitForSObjectFromQuery is the result.
   */
  public String getTaskId(String taskSubject) throws TimeoutException, InterruptedException, UnexpectedException, ConnectionException {
    String soqlQuery = String.format("SELECT Id from Task where subject='%s'",escapeSoql(taskSubject));
    return waitForSObjectFromQuery(soqlQuery).getId();
  }

  public String getCallId(String callSubject, String accountId) throws TimeoutException, InterruptedException, UnexpectedException, ConnectionException {
    // Filters on both subject and WhatId, so a task with the same subject under a different record
    // is not matched.
    String soqlQuery = String.format("SELECT Id, Subject from Task where subject='%s'" + "AND WHATID='%s'",escapeSoql(callSubject), escapeSoql(accountId));
    return waitForSObjectFromQuery(soqlQuery).getId();
  }

  public String getEventId(String eventSubject) throws TimeoutException, InterruptedException, UnexpectedException, ConnectionException {
    String soqlQuery = String.format("SELECT Id from Event where Subject='%s'",escapeSoql(eventSubject));
    return waitForSObjectFromQuery(soqlQuery).getId();
  }

  public String getTaskSubject(String taskId) throws TimeoutException, InterruptedException, UnexpectedException, ConnectionException {
    String soqlQuery = String.format("SELECT subject from Task where Id='%s'",escapeSoql(taskId));
    // Only Subject is selected, and its field value is cast to String.
    return (String)waitForSObjectFromQuery(soqlQuery).getField("Subject");
  }

  /**
   * Returns null when no ActivityMetric row exists for baseId and fails the assertion when there
   * is more than one. The rollup is passed only when its query yields exactly one non-null row;
   * otherwise the ActivityMetric is built with a null rollup.
   */
  public ActivityMetric getActivityMetric(String baseId) throws ConnectionException, ParseException {
    String activityMetricQuery = "SELECT Id,BaseId,InactiveDays,IsDeleted,LastActivityDateLastModDate,LastActivityDateTime,LastModifiedDate,NextActivityDateLastModDate,NextActivityDateTime,LastCallDateTime,LastEmailDateTime,LastEventDateTime,SystemModstamp FROM ActivityMetric where BaseId = '%s'";
    String activityMetricRollupQuery = "SELECT Id,BaseId,IsDeleted,LastModifiedDate,SystemModstamp,TotalActivities7Days,TotalActivities30Days,TotalActivitiesDay,TotalActivitiesDayLastModDate FROM ActivityMetricRollup where BaseId = '%s'";
    SObject[] activityMetricResult = query((String.format(activityMetricQuery, escapeSoql(baseId))));
    if (activityMetricResult.length == 0) {
      return null;
    }
    Assertions.assertEquals(1, activityMetricResult.length);
    Assertions.assertNotNull(activityMetricResult[0]);
    SObject rollupResult = null;
    SObject[] activityMetricRollupResult = query((String.format(activityMetricRollupQuery, escapeSoql(baseId))));
    if (activityMetricRollupResult != null && activityMetricRollupResult.length == 1 && activityMetricRollupResult[0] != null) {
      rollupResult = activityMetricRollupResult[0];
    }
    return new ActivityMetric(activityMetricResult[0], rollupResult);
  }

  // Escapes backslashes and single quotes so a value can be placed inside a quoted SOQL literal
  static String escapeSoql(String value) {
    // Null passes through unchanged, and String.format then writes the text null between the
    // quotes, e.g. Id='null'.
    if (value == null) {
      return null;
    }
    // Backslashes are doubled before quotes are escaped. For example, it's becomes it\'s; the
    // reverse order would give it\\'s, which ends the literal early.
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }
}
