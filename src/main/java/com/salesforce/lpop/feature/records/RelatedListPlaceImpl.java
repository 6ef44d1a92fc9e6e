/*
 * Related list page found by its desktop class, whose list view manager is returned as a child.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.listview.ListViewManager;
import com.salesforce.lpop.framework.impl.PlaceImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.NavigationUrl;

@Locator(css = ".forceRelatedListDesktop")
@NavigationUrl(url = "/home", landing = "lightning/r")
public class RelatedListPlaceImpl extends PlaceImpl implements RelatedListPlace {
	
	@Override
	public ListViewManager getListViewManager() {
		// Unlike the other getters in these classes, the child is returned without load.
		return getChildInstance(ListViewManager.class);
	}
}
