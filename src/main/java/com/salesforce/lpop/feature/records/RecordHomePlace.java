/*
 * Record home page giving access to its highlights header, main tab set, detail and related list
 * tabs, and action bar.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.framework.api.Place;

public interface RecordHomePlace extends Place {

	HighlightsPanel getHighlightsPanel();
	
	TabBar getMainTabSet();
	
	DetailPanel getDetailPanel();
	
	RelatedListContainer getRLContainer();
	
	DesktopAction getActions();
}
