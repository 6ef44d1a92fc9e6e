/*
 * Related list page that gives access to its list view manager.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.listview.ListViewManager;
import com.salesforce.lpop.framework.api.Place;

public interface RelatedListPlace extends Place {
	
	ListViewManager getListViewManager();	
}
