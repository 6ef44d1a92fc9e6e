/*
 * Record type picker where a radio button is chosen by index and the footer button at index 1
 * advances. After that click, the active modal panel is loaded.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".forceChangeRecordType")
public class RecordTypePickerImpl extends WebComponentImpl implements RecordTypePicker {
	
	@Locator(css = ".changeRecordTypeOptionLeftColumn")
	private PageElement recordTypeRadioButton;
	
	@Locator(css = ".forceChangeRecordTypeFooter button")
	private PageElement footerButton;
	
	@Override
	public RecordTypePicker selectRecordType(int index) {
		log("Select the radio button for Record Type at index: " + index);		
		recordTypeRadioButton.index(index).click();
		// Returns this so the selection can be chained straight into next().
		return this;
	}

	@Override	
	public DesktopPanel next() {
		log("Click the Next button on the Record Type Picker");		
		// Always clicks index 1 among the footer buttons, so reordering the footer changes which
		// button is hit.
		footerButton.index(1).click();
		return load(getInstance(DesktopPanel.class));
	}	
}
