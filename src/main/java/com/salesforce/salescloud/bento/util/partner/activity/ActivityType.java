/*
 * Names the activity kinds; ActivityMetric matches SObject types against EVENT and TASK.
 */
package com.salesforce.salescloud.bento.util.partner.activity;

public enum ActivityType {
  EVENT,
  TASK,
  EMAIL,
  CALL
}
