/*
 * Holds the user ID, org ID, Basic auth secret, API version and host that SalesforceIqChecker
 * reads when it builds request URIs. The checker copies the user ID and auth secret into its
 * connector once, at construction, so later setter calls on those two do not reach that connector.
 */
package com.salesforce.salescloud.bento.util.siq;

/**
 * Container class for specific values needed from SIQ.
 *
 */
public class TestSalesforceIqConnectorValues {
	private String userId18;
	private String organizationId18;
	private String authenticationHeader;
	/**
	 * Inserted after "/v2/sfdc/v" in every SIQ resource path.
	 */
	private String sfdcApiVersion;
	/**
	 * Host name only; SalesforceIqChecker adds the https scheme itself.
	 */
	private String siqServer;
	
	public String getUserId18() {
		return userId18;
	}
	
	public void setUserId18(String userId18) {
		this.userId18 = userId18;
	}
	
	public String getOrganizationId18() {
		return organizationId18;
	}
	
	public void setOrganizationId18(String organizationId18) {
		this.organizationId18 = organizationId18;
	}
	
	public String getAuthenticationHeader() {
		return authenticationHeader;
	}
	
	public void setAuthenticationHeader(String authenticationHeader) {
		this.authenticationHeader = authenticationHeader;
	}
	
	public String getSfdcApiVersion() {
		return sfdcApiVersion;
	}
	
	public void setSfdcApiVersion(String sfdcApiVersion) {
		this.sfdcApiVersion = sfdcApiVersion;
	}
	
	public String getSiqServer() {
		return siqServer;
	}
	
	public void setSiqServer(String siqServer) {
		this.siqServer = siqServer;
	}
}
