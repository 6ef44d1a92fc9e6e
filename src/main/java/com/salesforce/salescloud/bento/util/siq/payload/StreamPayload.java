/*
 * Payload bean holding a set of event types and a list of contact identifiers; both collections
 * are created once and the setters change their contents instead of replacing them.
 */
package com.salesforce.salescloud.bento.util.siq.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StreamPayload implements BasePayload {
	/**
	 * Starts as the two types "email" and "meeting" until setEventTypes is called.
	 */
	private Set<String> eventTypes = new HashSet<>(Arrays.asList("email", "meeting"));
	private List<String> contactUrns = new ArrayList<>();
	
	public Set<String> getEventTypes() {
		return eventTypes;
	}
	
	public List<String> getContactUrns() {
		return contactUrns;
	}
	
	public void setEventTypes(Set<String> eventTypes) {
		// Clearing and then adding replaces the contents, whereas the list setter below only
		// appends.
		this.eventTypes.clear();
		this.eventTypes.addAll(eventTypes);
	}
	
	/**
	 * Appends, so repeated calls accumulate entries, duplicates included.
	 */
	public void setContactUrns(List<String> emails) {
		contactUrns.addAll(emails);
	}
}
