/*
 * Payload carrying a single settable, readable query string, usable wherever a BasePayload is
 * expected.
 */
package com.salesforce.salescloud.bento.util.partner.activity;

import com.salesforce.salescloud.bento.util.BasePayload;

public class DisplayCiPayload implements BasePayload{
  String query;
  public void setQuery(String query) {
    this.query = query;
  }
  public String getQuery() {
    return query;
  }
}
