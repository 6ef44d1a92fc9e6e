/*
 * Record type chooser that selects a type by index, then advances to a modal panel.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

public interface RecordTypePicker extends WebComponent {

	RecordTypePicker selectRecordType(int index);

	DesktopPanel next();
}
