/*
 * Inline-edit component that loads a fresh edit-actions child on each save or cancel call and
 * exposes its fields through a loaded record form child.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

/**
 * Takes the object type as its page parameter, the same kind the record form declares.
 */
@Locator(css = ".forceInlineEdit")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class InlineEditImpl extends WebComponentImpl implements InlineEdit {

	@Override
	public RecordForm getRecordForm() {
		return load(getChildInstance(RecordForm.class));
	}

	@Override
	public void save() {
		load(getChildInstance(RecordEditActions.class)).save();
	}

	@Override
	public void cancel() {
		load(getChildInstance(RecordEditActions.class)).cancel();
	}
}
