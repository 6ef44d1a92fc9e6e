/*
 * Container of related list cards that either opens a related list page or returns a card by
 * index.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

public interface RelatedListContainer extends WebComponent {
	
	RelatedListPlace getRelatedList(int index);
	
	RelatedListCard getCard(int index);
}
