/*
 * Record home page reached at lightning/r/ followed by the object type parameter. Tab-backed
 * getters switch the main tab set before loading their panel. That tab set is loaded once and
 * cached in a field.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.framework.impl.PlaceImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.NavigationUrl;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

@Locator(name = "record.home.locator")
@NavigationUrl(url = "lightning/r/%s")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class RecordHomePlaceImpl extends PlaceImpl implements RecordHomePlace {
	
	/**
	 * Set on the first getMainTabSet call and reused on every later call, so it is not reloaded
	 * for this page object.
	 */
	private TabBar tabBar;
	
	// The navigation URL is filled in with the object type parameter
	@Override
	public String getParameter(final PageParameter.Type type) {
		// Any other parameter kind passes through unchanged.
		return super.getParameter(type == PageParameter.Type.NAVIGATION_PARAMETER ? PageParameter.Type.OBJECT_TYPE : type);
	}

	@Override
	public HighlightsPanel getHighlightsPanel() {
		return load(getInstance(HighlightsPanel.class));
	}

	@Override
	public TabBar getMainTabSet() {
		if (tabBar == null)
			tabBar = load(getChildInstance(TabBar.class));
		return tabBar;
	}

	@Override
	public DetailPanel getDetailPanel() {
		// Switches to tab index 1 before loading the detail panel as a child of this page.
		getMainTabSet().clickTab(1);
		return load(getChildInstance(DetailPanel.class));
	}

	@Override
	public RelatedListContainer getRLContainer() {
		// Switches to tab index 0, then loads the related list container as a top-level instance
		// rather than a child.
		getMainTabSet().clickTab(0);
		return load(getInstance(RelatedListContainer.class));
	}

	@Override
	public DesktopAction getActions() {
		return load(getChildInstance(DesktopAction.class));
	}
}
