package com.salesforce.salescloud.bento.util.siq.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

/**
 * One value for the org-level settings append and remove calls, sent as {"value":"..."}.
 */
public class BlacklistPayload implements BasePayload {
	private String value;

	public String getValue() {
		return this.value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
