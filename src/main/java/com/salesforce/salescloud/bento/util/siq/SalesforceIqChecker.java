package com.salesforce.salescloud.bento.util.siq;

import com.salesforce.salescloud.bento.util.siq.payload.BlacklistPayload;
import com.salesforce.salescloud.bento.util.siq.payload.GetAssociatesByEmailAndTimeStampPayLoad;
import com.salesforce.salescloud.bento.util.siq.payload.GetAssociatesPayLoad;
import com.salesforce.salescloud.bento.util.siq.payload.GetTimeRangesByAssociatePayLoad;
import com.salesforce.salescloud.bento.util.siq.payload.StreamPayload;
import com.salesforce.salescloud.bento.util.siq.payload.UserBlacklistPayload;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.apache.http.client.utils.URIBuilder;

/**
 * Helper class for doing SIQ tests e.g. get and post events.
 *
 */
public class SalesforceIqChecker {

	private TestSalesforceIqConnector siqConnector;
	private TestSalesforceIqConnectorValues siqConnectorValues;

	/**
	 * The connector gets the user id and auth header only here, so later changes to those two
	 * values are not seen. Server, version and org id are read again on every call.
	 */
	public SalesforceIqChecker(TestSalesforceIqConnectorValues siqConnectorValues) {
		this.siqConnectorValues = siqConnectorValues;
		this.siqConnector = new TestSalesforceIqConnector(siqConnectorValues.getUserId18(), siqConnectorValues.getAuthenticationHeader());
	}
	
	/**
	 * Get the stream of activities for the contact
	 *
	 * @param emailAddresses a list of email addresses associated to a contact
	 */
	public String getStream(List<String> emailAddresses) throws IOException {
		StreamPayload streamPayload = new StreamPayload();
		streamPayload.setContactUrns(emailAddresses);
		return this.siqConnector.post(constructURI("stream", "stream"), streamPayload);
	}

	/**
	 * Get the default activity groups for a user
	 *
	 */
	public String getActivityGroups() {
		// Rest API: /v2/sfdc/v{version}/sharing/org/{orgId}/circles
		// GET Verb: Fetch circles of user

		return this.siqConnector.get(constructURI("sharing", "circles"));

	}

	/**
	 * Get the members of an activity group for a user
	 *
	 */
	public String getActivityGroupMembers(String groupId) {
		// Rest API: /v2/sfdc/v{version}/sharing/org/{orgId}/circles/{groupId}/users
		// GET Verb: Fetch circle users
		String url = String.format("%s/%s/users", constructURI("sharing", "circles"), groupId);
		// groupId is appended as given, so it must already be URL-safe.
		return this.siqConnector.get(url);

	}

	/**
	 * Get the data blacklist for a user
	 */
	public String getBlacklistEntries() {
		// Rest API: /v2/sfdc/v{version}/admin/org/{orgId}/settings/fetch?sectionName=DataPolicy
		// GET Verb: Fetch data policy settings
		String url = String.format("%s/fetch?sectionName=DataPolicy", constructURI("admin", "settings"));
		return this.siqConnector.get(url);
	}
	

	/**
	 * Get the user-specific data blacklist for a user
	 */
	public String getUserBlacklistEntries() {
		// Rest API: /v2/sfdc/v{version}/user/org/{orgId}/settings/blocking
		// GET Verb: Fetch user-specific settings

		String url = String.format("%s/blocking", constructURI("user", "settings"));
		return this.siqConnector.get(url);
	}


	/**
	 * Gets Current Status of a Data Source
	*/
	public String getDataSourceStatus() {
		// Rest API: /v2/sfdc/v{version}/datasource/org/{orgId}/status?sfdcUserId
		String url = String.format("%s?sfdcUserId", constructURI("datasource", "status"));
		return this.siqConnector.get(url);
	}


	/**
	 * Update the blacklist with a single blacklist item.
	 *
	 */
	public String createBlacklistEntry(String blacklistEntry, String type) throws IOException {
		BlacklistPayload blacklistPayload = new BlacklistPayload();
		blacklistPayload.setValue(blacklistEntry);

		// Rest API: /v2/sfdc/v{version}/admin/org/{orgId}/settings/string/append?settingName={SettingName}
		// POST Verb: Append a share policy value
		String url = String.format("%s/string/append?settingName=%s", constructURI("admin", "settings"), type);
		// type becomes the settingName query parameter without encoding.
		return this.siqConnector.post(url, blacklistPayload);
	}

	/**
	 * Remove a single item from the blacklist.
	 *
	 */
	public String deleteBlacklistEntry(String blacklistEntry, String type) throws IOException {
		BlacklistPayload blacklistPayload = new BlacklistPayload();
		blacklistPayload.setValue(blacklistEntry);

		// Rest API: /v2/sfdc/v{version}/admin/org/{orgId}/settings/string/remove?settingName={SettingName}
		// POST Verb: Remove a share policy value
		String url = String.format("%s/string/remove?settingName=%s", constructURI("admin", "settings"), type);
		return this.siqConnector.post(url, blacklistPayload);
	}

	/**
	 * Update the user-specific blacklist with a single blacklist item.
	 *
	 */
	public String createUserBlacklistEntry(String blacklistEntry) throws IOException {
		// Wraps the single entry so single and bulk calls share one payload path.
		return createUserBlacklistEntries(Collections.singleton(blacklistEntry));
	}

	/**
	 * Update the user-specific blacklist with a set of blacklist items.
	 *
	 */
	public String createUserBlacklistEntries(Set<String> blacklistEntries) throws IOException {
		UserBlacklistPayload blacklistPayload = new UserBlacklistPayload();
		blacklistPayload.addAll(blacklistEntries);

		// Rest API: /v2/sfdc/v{version}/user/org/{orgId}/settings/block/contact/add
		String url = String.format("%s/block/contact/add", constructURI("user", "settings"));
		return this.siqConnector.post(url, blacklistPayload);
	}

	/**
	 * Remove a single item from the user-specific blacklist.
	 *
	 */
	public String deleteUserBlacklistEntry(String blacklistEntry) throws IOException {
		return deleteUserBlacklistEntries(Collections.singleton(blacklistEntry));
	}

	/**
	 * Remove a set of items from the user-specific blacklist.
	 *
	 */
	public String deleteUserBlacklistEntries(Set<String> blacklistEntries) throws IOException {
		UserBlacklistPayload blacklistPayload = new UserBlacklistPayload();
		blacklistPayload.addAll(blacklistEntries);

		// Rest API: /v2/sfdc/v{version}/user/org/{orgId}/settings/block/contact/remove
		String url = String.format("%s/block/contact/remove", constructURI("user", "settings"));
		return this.siqConnector.post(url, blacklistPayload);
	}

	/**
	 * Fetches the metrics for the given entity
	 */
	public String fetchMetrics(String entityId) {
		// entityId becomes an extra path segment after fetchMetrics.
		String url = String.format("%s/%s", constructURI("test", "fetchMetrics"), entityId);
		return this.siqConnector.get(url);
	}

	private String constructResourceUrl(String resource) {
		// e.g. version "45" and resource "sharing" give "/v2/sfdc/v45/sharing".
		return String.format("/v2/sfdc/v%s/%s", siqConnectorValues.getSfdcApiVersion(), resource);
	}

	private String constructURI(String resource, String resourceOperation) {
		return new URIBuilder().setScheme("https").setHost(siqConnectorValues.getSiqServer()).setPath(String.format("%s/org/%s/%s", constructResourceUrl(resource), siqConnectorValues.getOrganizationId18(), resourceOperation)).toString();
	}

	private String constructEAASURI(String resource) {
		// Unlike constructURI there is no operation segment; the resource follows "eaas".
		return new URIBuilder().setScheme("https").setHost(siqConnectorValues.getSiqServer()).setPath(constructEAASResourceUrl(resource)).toString();
	}
	
	//EAAS resource url API
	private String constructEAASResourceUrl(String resource) {
		// e.g. "getAssociates" gives "/v2/sfdc/v45/admin/org/ORG/eaas/getAssociates".
		return String.format("/v2/sfdc/v%s/admin/org/%s/eaas/%s", siqConnectorValues.getSfdcApiVersion(), siqConnectorValues.getOrganizationId18(), resource);
	}
	
	/**
	 * Get the list of associates for the given email addresses and time stamp
	 *
	 * @param emails a list of email addresses associated to a contact
	 */
	public String getAssociatesByEmailAndTS(List<String> emails, String timeStamp) throws IOException {
		GetAssociatesByEmailAndTimeStampPayLoad associatesByEmailAndTS = new GetAssociatesByEmailAndTimeStampPayLoad();
		associatesByEmailAndTS.setEmailList(emails);
        associatesByEmailAndTS.setTimeStamp(timeStamp);
		
        // Sent as a POST with a JSON body, despite the method name.
        String url = constructEAASURI("getAssociatesGivenEmailAddressAndTimeStamp");
        
        return this.siqConnector.post(url, associatesByEmailAndTS);
        
	}
	
	/**
	 * Get the associates for the associateID
	 *
	 */
	public String getAssociates(String associateId, String reasonId, String reasonField, String providerId, String providerField) throws IOException {
		GetAssociatesPayLoad associates = new GetAssociatesPayLoad();
		
		associates.setAssociateId(associateId);
		associates.setReasonId(reasonId);
		associates.setReasonField(reasonField);
		associates.setProviderId(providerId);
		associates.setProviderField(providerField);
		
		String url = constructEAASURI("getAssociates");
        
        return this.siqConnector.post(url, associates);
        
	}
	
	/**
	 * Get associates time ranges
	 *
	 */
	public String getTimeRanges(String associateId) throws IOException {
		GetTimeRangesByAssociatePayLoad timeRanges = new GetTimeRangesByAssociatePayLoad();
		timeRanges.setAssociateId(associateId);
		
		// associateId is appended to the query string without encoding.
		String url = constructEAASURI("getAssociateTimeRange") + "?associateId=" + associateId;
        
        return this.siqConnector.get(url);
        
	}
}
