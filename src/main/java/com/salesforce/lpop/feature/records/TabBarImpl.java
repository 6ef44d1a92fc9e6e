/*
 * Tab set that clicks a tab's anchor, found either by exact title attribute or by position among
 * all tab items.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".uiTabset")
public class TabBarImpl extends WebComponentImpl implements TabBar {

	/**
	 * Lookup by title also requires the tabs__item class, while lookup by index counts every
	 * uiTabItem anchor.
	 */
	@Locator(css = "li.tabs__item.uiTabItem a[title='%s']")
	private PageElement tabWithText;
	
	@Locator(css = "li.uiTabItem a")
	private PageElement tab;
	
	@Override
	public void clickTab(final String tabText) {
		tabWithText.withText(tabText).click();		
	}

	@Override
	public void clickTab(final int index) {
		tab.index(index).click();		
	}
}
