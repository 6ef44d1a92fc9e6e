/*
 * Carries a list of email addresses and a timestamp string as a request payload; the list object
 * is created once and its contents are only ever added to.
 */
package com.salesforce.salescloud.bento.util.siq.payload;

import com.salesforce.salescloud.bento.util.BasePayload;

import java.util.ArrayList;
import java.util.List;

public class GetAssociatesByEmailAndTimeStampPayLoad implements BasePayload {
	private List<String> emailList = new ArrayList<>();
	private String timestamp;
	
	public String getTimeStamp() { return this.timestamp; }
	
	public void setTimeStamp(String timeStamp) {
		this.timestamp = timeStamp;
	}

	public List<String> getEmailList() {
		return this.emailList;
	}
	
	public void setEmailList(List<String> emailList) {
		// Appends to the list that already exists, so two calls keep the entries from both lists;
		// passing null throws NullPointerException.
		this.emailList.addAll(emailList);
	}
}
