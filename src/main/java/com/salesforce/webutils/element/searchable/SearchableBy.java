/*
 * A chain link that finds its elements with a Selenium By and picks the one at its index. Finding,
 * filtering and linking come from SearchableElementImpl. This link supplies only the search and
 * its own copy and text.
 */
package com.salesforce.webutils.element.searchable;

import com.google.common.base.Preconditions;
import com.salesforce.webutils.element.SearchableElement;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

public class SearchableBy extends SearchableElementImpl {
	private final By by;

	public SearchableBy(String name, By by, int index) {
		super(name, index);
		Preconditions.checkNotNull(by, "locator by can't be null");
		this.by = by;
	}

	@Override
	protected List<WebElement> findList(SearchContext driver) {
		try {
			return driver.findElements(by);
		} catch (Exception e) {
			// Any search failure returns null, which findSelf treats the same as finding nothing.
			return null;
		}
	}

	@Override
	public By by() {
		// This returns the By at any index, unlike the CSS link, which rejects a nonzero index.
		return by;
	}

	@Override
	public String asString() {
		// By.id("x") at index 2 gives "By.id: x[2] ". The trailing space separates links in log.
		return String.format("%s[%s] ", by.toString(), index);
	}

	@Override
	public SearchableElement updateSelf(String... text) {
		throw new IllegalArgumentException("Not supported for By");
	}

	@Override
	protected SearchableElement clone(String cloneName) {
		// The copy gets the new name, but the links after it are copied with their own names.
		SearchableElement clone = new SearchableBy(cloneName, by, index);
		if (getNext() != null) {
			clone.setNext(getNext().clone());
		}
		return clone;
	}
}
