/*
 * Highlights header of a record page, checked by primary field text or matcher and by a secondary
 * field's position.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

import org.hamcrest.Matcher;

public interface HighlightsPanel extends WebComponent {
	
	void checkPrimaryField(Matcher<String> match);
	
	void checkPrimaryField(String text);
	
	void checkSecondaryFieldValue(int position, String text);

}
