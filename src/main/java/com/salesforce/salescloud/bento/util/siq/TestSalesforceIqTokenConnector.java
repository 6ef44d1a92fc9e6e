/*
 * Lists, changes the status of and deletes orgs at a provisioning endpoint, authorising each call
 * with an access token fetched from the token endpoint. The constructor fetches that token at
 * once, so building an instance makes a network call and throws if that call fails. Every request
 * carries the token in its query string and runs through the inherited executeRequest.
 */
package com.salesforce.salescloud.bento.util.siq;

import com.salesforce.salescloud.bento.util.TestBaseConnector;
import com.salesforce.salescloud.bento.util.siq.payload.OrgStatusPayload;

import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

public class TestSalesforceIqTokenConnector extends TestBaseConnector {

	private String tokenEndpoint;
	private String clientId;
	private String clientSecret;
	private String provisioningEndpoint;
	private String accessToken;

	public TestSalesforceIqTokenConnector(String tokenEndpoint, String clientId, String clientSecret, String provisioningEndpoint) throws Exception {
		this.tokenEndpoint = tokenEndpoint;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.provisioningEndpoint = provisioningEndpoint;
		this.accessToken = requestAccessToken(tokenEndpoint, clientId, clientSecret);
	}

	public String getProvisionedOrgs() {
		HttpGet request = new HttpGet(String.format("%s/clients?token=%s", provisioningEndpoint, accessToken));
		return executeRequest(request);
	}

	public String setStatus(int statusCode, String orgId) throws Exception {
		HttpPost request = new HttpPost(String.format("%s/client/%s/status?token=%s", provisioningEndpoint, orgId, accessToken));
		// The status code is sent as its decimal string, so 3 becomes "3", along with the current
		// time in milliseconds.
		OrgStatusPayload payload = new OrgStatusPayload("StatusEvent", Integer.toString(statusCode), "leadscore", System.currentTimeMillis());
		request.setEntity(new StringEntity(toJson(payload), ContentType.APPLICATION_JSON));
		return executeRequest(request);
	}

	public String deleteOrg(String orgId) {
		HttpDelete request = new HttpDelete(String.format("%s/client/%s?token=%s", provisioningEndpoint, orgId, accessToken));
		return executeRequest(request);
	}

	/**
	 * Replaces the stored token; each request method reads the field when it builds its URL, so
	 * calls made after this use the new token.
	 */
	public void refreshAccessToken() throws Exception {
		accessToken = requestAccessToken(tokenEndpoint, clientId, clientSecret);
	}
}
