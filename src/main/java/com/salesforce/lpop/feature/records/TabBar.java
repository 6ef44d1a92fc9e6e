/*
 * Tab set that switches tabs by title or index, with a default method that also loads the
 * component expected next.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

public interface TabBar extends WebComponent {

	void clickTab(String tabTitle);
	
	void clickTab(int index);
	
	default <V extends WebComponent> V clickTab(int index, Class<V> next) {
		clickTab(index);
		return load(getInstance(next));
	};
}
