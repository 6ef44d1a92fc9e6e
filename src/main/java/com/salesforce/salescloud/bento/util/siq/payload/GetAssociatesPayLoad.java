/*
 * Holds five independent string fields as a payload bean, each with a plain getter and setter that
 * do no validation.
 */
package com.salesforce.salescloud.bento.util.siq.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

public class GetAssociatesPayLoad implements BasePayload {
	/**
	 * All five fields start as null and stay null until set; the setters accept null or empty
	 * values unchanged, and nothing checks that any field is present before the payload is used.
	 */
	private String associateId;
	private String reasonId;
	private String reasonField;
	private String providerId;
	private String providerField;
	
	public String getAssociateId() {
		return associateId;
	}
	
	public void setAssociateId(String associateId) {
		this.associateId = associateId;
	}
	
	public String getReasonId() {
		return reasonId;
	}
	
	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}
	
	public String getReasonField() {
		return reasonField;
	}
	
	public void setReasonField(String reasonField) {
		this.reasonField = reasonField;
	}
	
	public String getProviderId() {
		return providerId;
	}
	
	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}
	
	public String getProviderField() {
		return providerField;
	}
	
	public void setProviderField(String providerField) {
		this.providerField = providerField;
	}
}
