/*
 * Inline editor that exposes its record form and its save and cancel actions.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

public interface InlineEdit extends WebComponent {
	
	RecordForm getRecordForm();

	void save();

	void cancel();
}
