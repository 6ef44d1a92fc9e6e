/*
 * Constants that each hold one fixed string, returned by getKeyValue: the KEY entries hold
 * identifier strings and the LABEL entries hold display text. Nothing here links a key to its
 * label.
 */
package com.salesforce.salescloud.bento.util.partner.activity;

public enum InsightKeys {
  PRICING_KEY("00000000-0000-0000-0000-000000000001"),
  PRICING_LABEL("Pricing Discussed"),
  SCHEDULING_KEY("00000000-0000-0000-0000-000000000002"),
  SCEDULING_LABEL("Scheduling Requested"),
  EXECUTIVE_KEY("00000000-0000-0000-0000-000000000003"),
  OOO_KEY("00000000-0000-0000-0000-000000000004"),
  HIDDEN_LABEL("Hidden Insight");

  private String keyValue;
  InsightKeys(String keyValue) {
    this.keyValue = keyValue;
  }
  public String getKeyValue() {
    return keyValue;
  }
}
