package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import org.hamcrest.CoreMatchers;
import org.hamcrest.Matcher;
import org.hamcrest.Matchers;

@Locator(css = ".forceHighlightsStencilDesktop")
public class HighlightsPanelImpl extends WebComponentImpl implements HighlightsPanel {
	
	@Locator(css = ".primaryFieldRow")
	private PageElement primaryFieldParent;

	@Locator(css = ".entityNameTitle")
	private PageElement primaryFieldType;
	
	@Locator(css = ".uiOutputText")
	private PageElement primaryFieldName;
	
	@Locator(css = ".slds-form-element__control")
	private PageElement secondaryField;
	
	/**
	 * Wait until the primaryFieldName text satisfies the given matcher.
	 * 
	 * @param match the Hamcrest matcher to check the primary field text against
	 */
	@Override
	public void checkPrimaryField(Matcher<String> match) {
		// Keeps waiting until the matcher passes, so the name may still be rendering when this is
		// called.
		primaryFieldName.assertWaitText("new record name", match);
	}

	/**
	 * Assert that the primaryFieldName text equals the specified string.
	 * 
	 * @param text the text to compare primary field text equality
	 */
	@Override
	public void checkPrimaryField(String text) {
		// Uses assertText with exact equality, unlike the matcher overload, which waits through
		// assertWaitText.
		primaryFieldName.assertText("new record name", Matchers.equalTo(text));
	}
	
	/**
	 * Reads the value attribute rather than the visible text; package-private and not part of the
	 * interface.
	 */
	void check(String text) {
		primaryFieldName.assertWaitProperty("check value of element", Matchers.equalTo(text), we -> we.getAttribute("value"));
	}
	
	/**
	 * Wait until the secondaryField at the given position contains the specified string.
	 * 
	 * @param text the text expected in the secondary field
	 */	
	@Override
	public void checkSecondaryFieldValue(int position, String text) {
		// Substring match, so extra text around the expected value still passes.
		secondaryField.index(position).assertWaitText("secondary field", CoreMatchers.containsString(text));
	}
}
