/*
 * Related list container that opens a full related list by clicking a card's header title. It can
 * also build a card component whose locator embeds the index.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.parameters.PageParameter;

import org.openqa.selenium.By;

@Locator(css = ".forceRelatedListContainer")
public class RelatedListContainerImpl extends WebComponentImpl implements RelatedListContainer {
	
	@Locator(css = ".forceRelatedListCardDesktop")
	private PageElement cards;
	
	@Override
	public RelatedListPlace getRelatedList(int index) {		
		PageElement rlCard = cards.index(index);
		log("Click Related List Card at index: " + index);
		// Only the header title area of the chosen card is clicked, and the resulting related list
		// page is then loaded top-level.
		rlCard.subElement(By.cssSelector(" .baseCard__header-title-container")).click();
		return load(getInstance(RelatedListPlace.class));
	}

	@Override
	public RelatedListCard getCard(int index) {
		// The index becomes the card locator's nth-of-type value, which CSS counts from 1. For
		// example, getCard(1) targets the first related list container.
		return load(getChildInstance(RelatedListCard.class, PageParameter.from(PageParameter.Type.LOCATOR_PARAMETER, index)));
	}
}
