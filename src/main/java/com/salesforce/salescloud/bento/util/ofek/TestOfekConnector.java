/*
 * Reads one org's tenant status record from a REST service. Each getter calls getOrgInfo, which
 * requests a fresh OAuth token with a single test scope. It sends that token as an access_token
 * query parameter on a GET to the tenant status path and parses the JSON body into a map. Every
 * getter therefore costs a token request plus a status request, and two getters called in turn may
 * see different snapshots. Cycle times arrive as text without an offset and are read as UTC.
 */
package com.salesforce.salescloud.bento.util.ofek;

import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.salesforce.salescloud.bento.util.TestBaseConnector;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.codehaus.jackson.map.ObjectMapper;

public class TestOfekConnector extends TestBaseConnector {

  private String baseUrl;
  private String clientId;
  private String clientSecret;
  private String orgId18;
  /**
   * Expects seconds followed by exactly six fraction digits and no zone; any other shape makes
   * LocalDateTime.parse throw.
   */
  private DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS");

  public TestOfekConnector(
      String baseUrl,
      String clientId,
      String clientSecret,
      String orgId18) throws Exception {

    this.baseUrl = baseUrl;
    this.clientId = clientId;
    this.clientSecret = clientSecret;
    this.orgId18 = orgId18;
  }

  public Map<String, String> getOrgInfo() throws Exception {
    String tokenEndpoint = String.format("%s/oauth/token/", baseUrl);
    AuthorizationCodeTokenRequest tokenRequest = buildTokenRequest(tokenEndpoint, clientId, clientSecret);
    tokenRequest.setScopes(Arrays.asList("api_salescloud_test"));

    HttpGet request1 = new HttpGet(String.format("%s/api/salescloud/tenants/%s/status?access_token=%s", baseUrl, orgId18, requestAccessToken(tokenRequest)));
    String response = executeRequest(request1);

    ObjectMapper objectMapper = new ObjectMapper();
    return objectMapper.readValue(
        response.getBytes(),
        HashMap.class);
  }

  public String getOrgStatus() throws Exception {
    return getOrgInfo().get("status");
  }

  public Instant getOrgLastCycleStartTime() throws Exception {
    // A missing key yields null from the map, which parse rejects with an exception instead of
    // returning a time.
    return LocalDateTime.parse(getOrgInfo().get("last_cycle_start_time"),formatter).toInstant(ZoneOffset.UTC);
  }

  public Instant getOrgLastCycleEndTime() throws Exception {
    return LocalDateTime.parse(getOrgInfo().get("last_cycle_end_time"),formatter).toInstant(ZoneOffset.UTC);
  }

}
