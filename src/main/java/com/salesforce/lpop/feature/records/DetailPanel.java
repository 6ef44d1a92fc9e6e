/*
 * Record detail section offering the record view and inline editors opened by field title or
 * position.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

public interface DetailPanel extends WebComponent {
	
	RecordView getRecordView();
	
	InlineEdit getInlineEdit(String fieldName);
	
	InlineEdit getInlineEdit(int index);
}
