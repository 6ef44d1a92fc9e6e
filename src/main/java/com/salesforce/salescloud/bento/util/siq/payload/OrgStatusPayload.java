package com.salesforce.salescloud.bento.util.siq.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

/**
 * Status event for a provisioned org: the event type, the status code as text, the product it
 * concerns and the time of the event in epoch milliseconds.
 */
public class OrgStatusPayload implements BasePayload {
	private final String eventType;
	private final String status;
	private final String product;
	private final long timestamp;

	public OrgStatusPayload(String eventType, String status, String product, long timestamp) {
		this.eventType = eventType;
		this.status = status;
		this.product = product;
		this.timestamp = timestamp;
	}

	public String getEventType() {
		return this.eventType;
	}

	public String getStatus() {
		return this.status;
	}

	public String getProduct() {
		return this.product;
	}

	public long getTimestamp() {
		return this.timestamp;
	}
}
