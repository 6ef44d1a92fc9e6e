/*
 * Kinds of activity that fillActivity turns into Event or Task records.
 */
package com.salesforce.salescloud.bento.util.partner;

public enum ActivityType {
  EVENT,
  TASK,
  EMAIL,
  CALL
}
