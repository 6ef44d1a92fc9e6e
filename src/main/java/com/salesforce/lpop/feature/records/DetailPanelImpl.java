/*
 * Detail panel found by either of two desktop class names. Opening an inline editor first clicks a
 * matching edit trigger, then loads the InlineEdit child that appears.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".forceDetailPanelDesktop,.forceDetailPanelDesktop2")
public class DetailPanelImpl extends WebComponentImpl implements DetailPanel {
	
	/**
	 * The %s is filled with the field name and matched as a substring of the trigger's title, so a
	 * partial name may match several triggers.
	 */
	@Locator(css = ".inline-edit-trigger[title*='%s']")
	private PageElement inlineEditTriggerWithText;
	
	@Locator(css = ".inline-edit-trigger")
	private PageElement inlineEditTrigger;

	@Override
	public RecordView getRecordView() {
		return load(getChildInstance(RecordView.class));
	}

	@Override
	public InlineEdit getInlineEdit(String fieldName) {
		inlineEditTriggerWithText.withText(fieldName).click();
		return load(getChildInstance(InlineEdit.class));
	}
	
	@Override
	public InlineEdit getInlineEdit(int index) {
		// The index counts all inline-edit triggers in the panel, in document order.
		inlineEditTrigger.index(index).click();
		return load(getChildInstance(InlineEdit.class));
	}
}
