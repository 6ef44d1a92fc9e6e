/*
 * Tracks activity metrics for one account, either parsed from a metric record plus an optional
 * rollup record returned by the partner API, or built by feeding Task and Event SObjects through
 * updateMetrics. Each activity is placed relative to the current time. Future Events go into a
 * sorted list whose earliest entry gives nextActivityDateTime. Past activities go into a sorted
 * list whose latest entry gives lastActivityDateTime and inactiveDays, and they also change day,
 * 7, 30, 60 and 90 day counters. Passing addObject as false reverses an earlier add of the same
 * date, and equals compares the metric fields after truncating call and event times on both
 * objects to the day.
 */
package com.salesforce.salescloud.bento.util.partner.activity;

import com.sforce.soap.partner.sobject.SObject;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.junit.jupiter.api.Assertions;

public class ActivityMetric {
  /**
   * Past activity dates, sorted ascending after every change so the last element is the most
   * recent past activity; removals match entries by equality.
   */
  private List<DateTime> pastActivityDates = new ArrayList<>();
  /**
   * Future Event dates, sorted ascending so index 0 is the nearest upcoming Event.
   */
  private List<DateTime> futureActivityDates = new ArrayList<>();
  DateTimeZone zoneAmericas = DateTimeZone.forID("America/Los_Angeles");

  private String baseId; // accountId

  private String activityMetricId;
  private String activityMetricIdRollupId;
  private DateTime activityMetricSystemModstamp;
  private Boolean activityMetricIsDeleted;
  /**
   * Whole days from the start of day of the latest past activity to the start of today; null when
   * no past activities are held.
   */
  private Integer inactiveDays;
  private DateTime lastActivityDateLastModDate;
  private DateTime lastActivityDateTime;
  private DateTime lastModifiedDate;
  private DateTime nextActivityDateLastModDate;
  private DateTime nextActivityDateTime;
  private DateTime lastCallDateTime;
  private DateTime lastEmailDateTime;
  private DateTime lastEventDateTime;

  private DateTime activityMetricRollupSystemModstamp;
  private DateTime activityMetricRollupLastModifiedDate;
  private Boolean activityMetricRollupIsDeleted;
  private Integer totalActivities7Days;
  private Integer totalActivities30Days;
  private Integer totalActivities60Days;
  private Integer totalActivities90Days;
  private Integer totalActivitiesDay;
  private DateTime totalActivitiesDayLastModDate;

  public String getBaseId() {
    return baseId;
  }

  public void setBaseId(String baseId) {
    this.baseId = baseId;
  }

  /**
   * Reads every field as a String: dates go through createCalendar and become null when absent,
   * and booleans become false when absent. A null rollupResult leaves all rollup fields null;
   * otherwise the three totals read here must be present, since Integer.parseInt throws
   * NumberFormatException on null. The 60 and 90 day totals are never read from the record.
   */
  public ActivityMetric(SObject metricResult, SObject rollupResult) throws ParseException {
    // Fails with a JUnit assertion error rather than a NullPointerException when no metric record
    // is given.
    Assertions.assertNotNull(metricResult);

    baseId = (String) metricResult.getField("BaseId");
    activityMetricId = (String) metricResult.getField("Id");
    activityMetricSystemModstamp = createCalendar((String) metricResult.getField("SystemModstamp"));
    activityMetricIsDeleted = Boolean.parseBoolean((String) metricResult.getField("IsDeleted"));
    // Just make sure that inactiveDays can handle nulls
    Object inactiveDays = metricResult.getField("InactiveDays");
    this.inactiveDays = inactiveDays == null ? null : Integer.parseInt((String) inactiveDays);

    lastActivityDateLastModDate = createCalendar((String) metricResult.getField("LastActivityDateLastModDate"));
    lastActivityDateTime = createCalendar((String) metricResult.getField("LastActivityDateTime"));
    lastModifiedDate = createCalendar((String) metricResult.getField("LastModifiedDate"));
    nextActivityDateLastModDate = createCalendar((String) metricResult.getField("NextActivityDateLastModDate"));
    nextActivityDateTime = createCalendar((String) metricResult.getField("NextActivityDateTime"));
    lastCallDateTime = createCalendar((String) metricResult.getField("LastCallDateTime"));
    lastEmailDateTime = createCalendar((String) metricResult.getField("LastEmailDateTime"));
    lastEventDateTime = createCalendar((String) metricResult.getField("LastEventDateTime"));

    if (rollupResult != null) {
      activityMetricIdRollupId = (String) rollupResult.getField("Id");
      activityMetricRollupSystemModstamp = createCalendar((String) rollupResult.getField("SystemModstamp"));
      activityMetricRollupLastModifiedDate = createCalendar((String) rollupResult.getField("LastModifiedDate"));
      activityMetricRollupIsDeleted = Boolean.parseBoolean((String) rollupResult.getField("IsDeleted"));
      totalActivities7Days = Integer.parseInt((String) rollupResult.getField("TotalActivities7Days"));
      totalActivities30Days = Integer.parseInt((String) rollupResult.getField("TotalActivities30Days"));
      totalActivitiesDay = Integer.parseInt((String) rollupResult.getField("TotalActivitiesDay"));
      totalActivitiesDayLastModDate = createCalendar((String) rollupResult.getField("TotalActivitiesDayLastModDate"));
    }
  }

  public ActivityMetric(String accountId, List<SObject> sObjects) {
    this(accountId, sObjects, null);
  }

  /**
   * Starts empty and folds each SObject in as an addition, so the counters stay null unless at
   * least one activity reaches updateActivityCounts; an empty list leaves them null. modTime sets
   * both system modstamps and is null when built through the two-argument constructor.
   */
  public ActivityMetric(String accountId, List<SObject> sObjects, DateTime modTime) {
    baseId = accountId;
    futureActivityDates = new ArrayList<>();
    pastActivityDates = new ArrayList<>();
    activityMetricIsDeleted = false;
    activityMetricSystemModstamp = modTime;
    activityMetricRollupSystemModstamp = modTime;
    updateMetrics(sObjects);
  }

  public DateTime getActivityMetricSystemModstamp() {
    return activityMetricSystemModstamp;
  }

  public DateTime getActivityMetricRollupSystemModstamp() {
    return activityMetricRollupSystemModstamp;
  }

  public DateTime getLastActivityDateTime() {
    return lastActivityDateTime;
  }

  public void setLastActivityDateTime(DateTime lastActivityDateTime) {
    this.lastActivityDateTime = lastActivityDateTime;
  }

  public Integer getTotalActivities7Days() {
    return totalActivities7Days;
  }

  public void setTotalActivities7Days(Integer totalActivities7Days) {
    this.totalActivities7Days = totalActivities7Days;
  }

  public Integer getTotalActivities30Days() {
    return totalActivities30Days;
  }

  public void setTotalActivities30Days(Integer totalActivities30Days) {
    this.totalActivities30Days = totalActivities30Days;
  }

  public Integer getTotalActivitiesDay() {
    return totalActivitiesDay;
  }

  public void setTotalActivitiesDay(Integer totalActivitiesDay) {
    this.totalActivitiesDay = totalActivitiesDay;
  }

  public void updateMetrics(List<SObject> sObjects) {
    for (SObject activityObject : sObjects) {
      updateMetrics(activityObject);
    }
  }

  /**
   * Keeps the latest calendar day seen for Events in lastEventDateTime and for Tasks with
   * TaskSubType CALL in lastCallDateTime, ignoring activities after the current instant. Both the
   * new and the stored value get the current Los Angeles wall-clock time, so only the date
   * decides. The object must carry a type field, which is read here by name rather than through
   * getType.
   */
  public void updateLastActivityDateTime(SObject activityObject) {
    DateTimeZone zoneAmericas = DateTimeZone.forID("America/Los_Angeles");
    LocalTime localTime = LocalTime.now(zoneAmericas);
    DateTime activityDateTime = getActivityDate(activityObject);
    if (!DateTime.now().isBefore(activityDateTime)) {
      if (activityObject.getField("type").equals("Event")) {
        if (lastEventDateTime != null) {
          // Same DateTime itself fails to compare due to millis of seconds, so have to
          // compare by days
          if (Days.daysBetween(activityDateTime.withTime(localTime), lastEventDateTime.withTime(localTime)).getDays() < 0) {
            lastEventDateTime = activityDateTime.withTime(localTime);
          }
        } else {
          lastEventDateTime = activityDateTime.withTime(localTime);
        }
      } else if (activityObject.getField("type").equals("Task") && "CALL".equals(activityObject.getField("TaskSubType"))) {
        if (lastCallDateTime != null) {
          // A negative day count means the new activity falls on a later day: a new activity two
          // days after the stored call gives -2 and replaces it, while the same day gives 0 and
          // keeps the stored value.
          if (Days.daysBetween(activityDateTime.withTime(localTime), lastCallDateTime.withTime(localTime)).getDays() < 0) {
            lastCallDateTime = activityDateTime.withTime(localTime);
          }
        } else {
          lastCallDateTime = activityDateTime.withTime(localTime);
        }
      }
    }
  }

  /**
   * With addObject false, each object's date is removed from the held lists and its counts are
   * decremented, undoing an earlier add.
   */
  public void updateMetrics(List<SObject> sObjects, boolean addObject) {
    for (SObject activityObject : sObjects) {
      updateMetrics(activityObject, addObject);
    }
  }

  public void updateMetrics(SObject activityObject) {
    updateMetrics(activityObject, true);
  }

  /**
   * Activities strictly after now count as future; one at or before now counts as past.
   * updateLastActivityDateTime runs whatever addObject is, so removals never clear
   * lastCallDateTime or lastEventDateTime.
   */
  public void updateMetrics(SObject activityObject, boolean addObject) {
    DateTime activityDate = getActivityDate(activityObject);
    if (DateTime.now().isBefore(activityDate)) {
      // Builds "Event" from the enum name (first letter kept, the rest lowercased), so this match
      // is case-sensitive, unlike the one in getActivityDate; a future Task changes no field.
      if (activityObject.getType().equals(ActivityType.EVENT.name().substring(0, 1) + ActivityType.EVENT.name().substring(1).toLowerCase())) {
        // Only update nextActivityDateTime if activity is an Event. Also we don't care
        // about future tasks for rollup metrics.
        updateFutureActivity(activityDate, addObject);
      }
      // Shouldn't update any activity metrics that can have just a future date (Task)
    } else {
      updatePastActivity(activityDate, addObject);
      // only relates to past dates - we don't care for future dates
      updateLastActivityDateTime(activityObject);
    }
  }

  /**
   * The next activity date time is derived from all future Events. It
   * should always be the next nearest future Event or null if no Events exist in
   * the future.
   * 
   * @param activityDate The date of the activity
   * @param addObject    Indicates if the DateTime should be added or removed
   */
  private void updateFutureActivity(DateTime activityDate, boolean addObject) {
    DateTime currentTime = DateTime.now();
    if (addObject) {
      futureActivityDates.add(activityDate);
      // Sorting after every add keeps the earliest Event at index 0 for the read below.
      Collections.sort(futureActivityDates);
    } else {
      // Removes one entry equal to the date, meaning the same instant and chronology; if none
      // matches, the list is unchanged but the counters below are still decremented when the date
      // is today.
      futureActivityDates.remove(activityDate);
      Collections.sort(futureActivityDates);
    }

    if (futureActivityDates.size() == 0) {
      nextActivityDateTime = null;
    } else {
      // Drop the milliseconds
      nextActivityDateTime = futureActivityDates.get(0).withMillisOfSecond(0);
    }

    // if the next activity date is today, then it will be included in the
    // activitycounts for day
    if (Days.daysBetween(activityDate.withTimeAtStartOfDay(), currentTime.withTimeAtStartOfDay()).getDays() == 0) {
      // Bucket 0 falls through every counter, so an Event dated later today adds one to the day,
      // 7, 30, 60 and 90 day totals.
      updateActivityCounts(0, addObject);
    }
  }

  /**
   * Derives metrics (lastActivityDateTime, activitycounts) from all past dated
   * activities (tasks or events)
   * 
   * @param activityDate The date of the activity
   * @param addObject    Indicates if the DateTime should be added or removed
   */
  private void updatePastActivity(DateTime activityDate, boolean addObject) {
    DateTime currentTime = DateTime.now();
    if (addObject) {
      pastActivityDates.add(activityDate);
      Collections.sort(pastActivityDates);
    } else {
      pastActivityDates.remove(activityDate);
      Collections.sort(pastActivityDates);
    }

    if (pastActivityDates.size() == 0) {
      lastActivityDateTime = null;
      // inactiveDays resets to null together with lastActivityDateTime once the last past date is
      // removed.
      inactiveDays = null;
    } else {
      // Drop the milliseconds
      DateTime lastActivityDate = pastActivityDates.get(pastActivityDates.size() - 1).withMillisOfSecond(0);
      lastActivityDateTime = lastActivityDate;
      // Days are counted between start-of-day values, so an activity late yesterday with now early
      // today gives 1, not 0.
      inactiveDays = Days.daysBetween(lastActivityDate.withTimeAtStartOfDay(), currentTime.withTimeAtStartOfDay()).getDays();
    }

    currentTime = currentTime.withTimeAtStartOfDay();

    // Maps the age in days to the narrowest window containing it. For example, 10 days ago becomes
    // 30, which counts the activity in the 30, 60 and 90 day totals but not in the day or 7 day
    // ones.
    int daysSinceToday = Days.daysBetween(activityDate.withTimeAtStartOfDay(), currentTime.withTimeAtStartOfDay()).getDays();
    if (daysSinceToday <= 0) {
      daysSinceToday = 0;
    } // active today
    else if (daysSinceToday <= 6) {
      daysSinceToday = 7;
    } // active within 7 days
    else if (daysSinceToday <= 29) {
      daysSinceToday = 30;
    } // active within 30 days
    else if (daysSinceToday <= 59) {
      daysSinceToday = 60;
    } // active within 60 days
    else if (daysSinceToday <= 89) {
      daysSinceToday = 90;
    } // active within 90 days
    else {
      // Activities 90 or more days old get -1, which matches no case, so they still set
      // lastActivityDateTime and inactiveDays but change no counter.
      daysSinceToday = -1;
    }

    updateActivityCounts(daysSinceToday, addObject);
  }

  /**
   * The cases have no break: entering at bucket b updates that counter and every wider one, so 7
   * updates the 7, 30, 60 and 90 day totals. Any other value touches nothing, though null counters
   * are still set to zero first.
   */
  private void updateActivityCounts(int daysSinceToday, boolean addObject) {
    initializeRollupMetrics();
    switch (daysSinceToday) {
    case 0:
      totalActivitiesDay = updateActivityCount(totalActivitiesDay, addObject);
    case 7:
      totalActivities7Days = updateActivityCount(totalActivities7Days, addObject);
    case 30:
      totalActivities30Days = updateActivityCount(totalActivities30Days, addObject);
    case 60:
      totalActivities60Days = updateActivityCount(totalActivities60Days, addObject);
    case 90:
      totalActivities90Days = updateActivityCount(totalActivities90Days, addObject);
    default:
      break;
    }
  }

  /**
   * Unboxes activityCount, so it must be non-null, which initializeRollupMetrics ensures; removal
   * never takes a count below zero.
   */
  private Integer updateActivityCount(Integer activityCount, boolean addObject) {
    if (addObject) {
      activityCount++;
    } else {
      if (activityCount > 0) {
        activityCount--;
      }
    }

    return activityCount;
  }

  /**
   * Events read ActivityDateTime (all-day ones ActivityDate) and Tasks read ActivityDate, with the type matched
   * case-insensitively. Any other type throws NotImplementedException. The field must hold a
   * Calendar.
   */
  private DateTime getActivityDate(SObject activityObject) {
    String activityType = activityObject.getType();
    String fieldName = null;

    if (activityType.equalsIgnoreCase(ActivityType.EVENT.name())) {
      fieldName = activityObject.getField("ActivityDateTime") == null ? "ActivityDate" : "ActivityDateTime";
    } else if (activityType.equalsIgnoreCase(ActivityType.TASK.name())) {
      fieldName = "ActivityDate";
    } else {
      throw new NotImplementedException();
    }

    // An absent field makes activityCal null, and the next line then throws NullPointerException.
    Calendar activityCal = (Calendar) activityObject.getField(fieldName);
    
    // Only the instant is kept; the DateTime takes the JVM default zone, which also sets the day
    // boundaries used by the day counts.
    return new DateTime(activityCal.getTimeInMillis());
  }

  private DateTime createCalendar(String date) throws ParseException {
    return createCalendar(date, "yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  }

  /**
   * Null input yields null so absent record fields stay unset; text not matching the Joda pattern
   * makes parseDateTime throw IllegalArgumentException.
   */
  private DateTime createCalendar(String date, String dateFormat) throws ParseException {
    if (date == null) {
      return null;
    }
    DateTimeFormatter formatter = DateTimeFormat.forPattern(dateFormat);
    return formatter.parseDateTime(date);
  }

  /**
   * Runs before every count change so unset counters start from zero; it also marks the rollup as
   * not deleted.
   */
  private void initializeRollupMetrics() {
    activityMetricRollupIsDeleted = false;
    if (totalActivitiesDay == null) {
      totalActivitiesDay = 0;
    }
    if (totalActivities7Days == null) {
      totalActivities7Days = 0;
    }
    if (totalActivities30Days == null) {
      totalActivities30Days = 0;
    }
    if (totalActivities60Days == null) {
      totalActivities60Days = 0;
    }
    if (totalActivities90Days == null) {
      totalActivities90Days = 0;
    }
  }

  @Override
  public String toString() {
    StringBuilder objectString = new StringBuilder();
    objectString.append("baseId: " + baseId);
    objectString.append("\nactivityMetricIsDeleted: " + activityMetricIsDeleted);
    objectString.append("\ninactiveDays: " + inactiveDays);
    objectString.append("\nlastActivityDateTime: " + lastActivityDateTime);
    objectString.append("\nnextActivityDateTime: " + nextActivityDateTime);
    objectString.append("\nactivityMetricRollupIsDeleted: " + activityMetricRollupIsDeleted);
    objectString.append("\ntotalActivities7Days: " + totalActivities7Days);
    objectString.append("\ntotalActivities30Days: " + totalActivities30Days);
    objectString.append("\nlastCallDateTime: " + lastCallDateTime);
    objectString.append("\nlastEmailDateTime: " + lastEmailDateTime);
    objectString.append("\nlastEventDateTime: " + lastEventDateTime);
    objectString.append("\ntotalActivitiesDay: " + totalActivitiesDay);
    objectString.append("\n**** NOT ASSERTED PROPERTIES ****");
    objectString.append("\nactivityMetricId: " + activityMetricId);
    objectString.append("\nactivityMetricIdRollupId: " + activityMetricIdRollupId);
    objectString.append("\nactivityMetricSystemModstamp: " + activityMetricSystemModstamp);
    objectString.append("\nlastActivityDateLastModDate: " + lastActivityDateLastModDate);
    objectString.append("\nlastModifiedDate: " + lastModifiedDate);
    objectString.append("\nnextActivityDateLastModDate: " + nextActivityDateLastModDate);
    objectString.append("\nactivityMetricRollupSystemModstamp: " + activityMetricRollupSystemModstamp);
    objectString.append("\nactivityMetricRollupLastModifiedDate: " + activityMetricRollupLastModifiedDate);
    objectString.append("\ntotalActivitiesDayLastModDate: " + totalActivitiesDayLastModDate);
    return objectString.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }

    if (obj == this) {
      return true;
    }

    if (obj.getClass() != getClass()) {
      return false;
    }

    if (!ActivityMetric.class.isAssignableFrom(obj.getClass())) {
      return false;
    }

    final ActivityMetric other = (ActivityMetric) obj;
    // Truncates lastEventDateTime and lastCallDateTime on both objects to midnight before
    // comparing, so calling equals permanently changes those fields on this object and on obj.
    resetDateTimeFields(other);
    return new EqualsBuilder().append(baseId, other.baseId).append(activityMetricIsDeleted, other.activityMetricIsDeleted)
        .append(inactiveDays, other.inactiveDays).append(lastActivityDateTime, other.lastActivityDateTime)
        .append(nextActivityDateTime, other.nextActivityDateTime)
        .append(activityMetricRollupIsDeleted, other.activityMetricRollupIsDeleted)
        .append(totalActivities7Days, other.totalActivities7Days).append(totalActivities30Days, other.totalActivities30Days)
        .append(totalActivitiesDay, other.totalActivitiesDay)
        .append(lastCallDateTime, other.lastCallDateTime).append(lastEmailDateTime, other.lastEmailDateTime)
        .append(lastEventDateTime, other.lastEventDateTime).isEquals();
  }

  /**
   * withMillisOfDay(0) moves each value to midnight of its own day in its own zone, and the
   * seconds and millis calls leave that result unchanged. Null fields stay null.
   */
  public void resetDateTimeFields(ActivityMetric other) {
    if (lastEventDateTime != null) {
      lastEventDateTime = lastEventDateTime.withSecondOfMinute(0);
      lastEventDateTime = lastEventDateTime.withMillisOfDay(0);
      lastEventDateTime = lastEventDateTime.withMillisOfSecond(0);
    }
    if (other.lastEventDateTime != null) {
      other.lastEventDateTime = other.lastEventDateTime.withSecondOfMinute(0);
      other.lastEventDateTime = other.lastEventDateTime.withMillisOfDay(0);
      other.lastEventDateTime = other.lastEventDateTime.withMillisOfSecond(0);
    }

    if (lastCallDateTime != null) {
      lastCallDateTime = lastCallDateTime.withSecondOfMinute(0);
      lastCallDateTime = lastCallDateTime.withMillisOfDay(0);
      lastCallDateTime = lastCallDateTime.withMillisOfSecond(0);
    }
    if (other.lastCallDateTime != null) {
      other.lastCallDateTime = other.lastCallDateTime.withSecondOfMinute(0);
      other.lastCallDateTime = other.lastCallDateTime.withMillisOfDay(0);
      other.lastCallDateTime = other.lastCallDateTime.withMillisOfSecond(0);
    }
  }
}
