package com.salesforce.salescloud.bento.util.siq;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.junit.Assert;

/**
 * Checks the streaming job over a plain HttpURLConnection and fetches metrics through a
 * SalesforceIqChecker built from the same connection values.
 */
public class DataStreamerTestUtil {
	
	private TestSalesforceIqConnectorValues siqConnectorValues;
	private SalesforceIqChecker salesforceIqChecker;
	private String streamerUri;
	private String apiVersion;

	/**
	 * Constructor to initialize the specific values  required for this test case
	 *
	 * @param streamerUri - endpoint for checking the status of the data streaming job
	 * @param siqHost - host on which SIQ is running - does not need to be prefixed with a scheme
	 * @param authHeader - The secret to use for Basic authentication
	 * @param apiVersion - the fixed value used for the SIQ API version
	 * @param userId - the user ID that will be used in the test
	 * @param orgId - the organization ID that will be used in the test
	 */
	public DataStreamerTestUtil(String streamerUri, String siqHost, String authHeader, String apiVersion, String userId, String orgId) {
		super();
		this.streamerUri = streamerUri;
		this.apiVersion = apiVersion;

		// Instantiate a test connector values object and initialize test instance user
		siqConnectorValues = new TestSalesforceIqConnectorValues();
		// All values must be set before the checker is created below, because its constructor
		// copies the user id and auth header into its connector at that moment.
		siqConnectorValues.setUserId18(userId);
		siqConnectorValues.setAuthenticationHeader(authHeader);
		siqConnectorValues.setOrganizationId18(orgId);
		siqConnectorValues.setSfdcApiVersion(apiVersion);
		siqConnectorValues.setSiqServer(siqHost);

		// Instantiate the SIQ checker object
		salesforceIqChecker = new SalesforceIqChecker(siqConnectorValues);
	}
	
	/**
	 * Retrieves the status of the data streaming job for this org and asserts that the streamer exists and has
	 * no errors.
	 */
	public void checkStreamingStatus(String orgId) throws Exception {
		// Make the request to SIQ for the info relevant to this org
		JSONObject json = getOrgStreamerStatus(orgId);
		
		// Assert that the streaming job is in the expected state
		Assert.assertEquals("S", json.get("state"));
		// Validate that streaming has no error
		Assert.assertNull(json.get("error"));
	}
	
	/**
	 * Helper method to issue a REST call to retrieve the streamer status information as it relates to this org
	 * and returns the response as a JSON object.
	 *
	 * @param orgId - id of the org to check the status of
	 */
	private JSONObject getOrgStreamerStatus(String orgId) throws IOException, ParseException {
		// Make a get call to check the status of the streamer
		String streamerUrl = String.format(streamerUri, apiVersion, orgId);
		URL url = new URL(streamerUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setDoOutput(true);
		// Redirects are not followed, so a 3xx reply gives a reason phrase other than "OK" and the
		// assertion below fails.
		conn.setInstanceFollowRedirects(false);
		conn.setRequestMethod("GET");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		conn.setRequestProperty("charset", "utf-8");
		conn.setUseCaches(false);
		
		// This call sends the request. The reason phrase is compared, not the status code, so a
		// 200 with a different phrase also fails.
		String responseMessage = conn.getResponseMessage();
		Assert.assertNotNull(responseMessage);
		Assert.assertEquals("OK", responseMessage);
		
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();
		
		List<String> responseList = new ArrayList<String>();
		// Lines are joined with no separator. JSON strings cannot hold raw line breaks, so valid
		// JSON stays valid.
		while ((inputLine = in.readLine()) != null) {
			response.append(inputLine);
			responseList.add(inputLine);
		}
		in.close();
		Assert.assertNotNull(response);
		
		JSONParser parser = new JSONParser();
		// Malformed text throws ParseException, and a top-level JSON array fails the cast.
		JSONObject json = (JSONObject) parser.parse(response.toString());
		Assert.assertNotNull(json);
		
		return json;
	}
	
	/**
	 * Fetches the metrics recorded in SIQ for the given entity
	 *
	 * @param entityId the Salesforce Id of the contact under which messages, events or conversations were loaded
	 */
	public void verifyMetricsInSIQ(String entityId) {
		// Fetch the metrics of the particular messages, events, and conversations
		salesforceIqChecker.fetchMetrics(entityId);
	}
}
