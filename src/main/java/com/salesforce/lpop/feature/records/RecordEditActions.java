/*
 * Edit action bar offering cancel and save of the record being edited.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

public interface RecordEditActions extends WebComponent {
	
	void cancel();
	
	void save();
}
