/*
 * Record layout form saved through the enclosing modal panel's action bar. The typed save variant
 * saves first, then loads the page that follows.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.impl.FormComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

@Locator(css = "div.forceRecordLayout")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class RecordFormImpl extends FormComponentImpl implements RecordForm {
	
	@Override
	public void save() {
		log("Save new record");		
		// Requires the form to be nested in a DesktopPanel, whose modal action bar performs the
		// submit.
		getParent(DesktopPanel.class).getModalAction().button(2).submit(20);
	}
	
	@Override
	public <T extends WebComponent> T save(Class<T> nextPage) {
		save();
		// The next page is loaded as a top-level instance rather than as a child of this form.
		return load(getInstance(nextPage));
	}
}
