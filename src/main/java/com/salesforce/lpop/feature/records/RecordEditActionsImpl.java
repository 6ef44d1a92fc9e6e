/*
 * Edit action bar whose cancel and save each click the button whose title attribute equals the
 * given label.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".forceRecordEditActions")
public class RecordEditActionsImpl extends WebComponentImpl implements RecordEditActions {

	/**
	 * The %s is replaced by the label and matched exactly against the title attribute.
	 */
	@Locator(css = "button[title='%s']")
	private PageElement button;
	
	@Override
	public void cancel() {
		button.withText("Cancel").click();
	}

	@Override
	public void save() {
		button.withText("Save").click();
	}
}
