/*
 * One link in a singly linked chain of locators. Each link holds a CSS locator, an index, an
 * optional filter and the next link. find and isFound resolve the chain link by link, starting
 * from the driver and searching each link inside the element the previous one found. append, clone
 * and updateSelf build deep copies. index, filter and setNext change links in place, so shared
 * chains see those changes.
 */
package com.salesforce.webutils.element.searchable;

import com.google.common.base.Preconditions;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.element.impl.PageElementImpl;

import java.util.List;
import java.util.function.Predicate;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;

public class SearchableElementImpl implements SearchableElement {
	protected int index;
	protected String name;
	protected Predicate<WebElement> condition;

	private String locator;
	private SearchableElement next;

	public SearchableElementImpl(String name, String locator, int index) {
		if (name == null) {
			// A null name falls back to the locator. A null locator throws
			// IllegalArgumentException.
			this.name = locator;
		} else {
			this.name = name;
		}
		Preconditions.checkArgument(locator != null, String.format("locator of element [%s] is null", name));
		this.locator = locator;
		this.index = index;
	}

	/**
	 * This is for subclasses that override findList and have no CSS locator.
	 */
	protected SearchableElementImpl(String name, int index) {
		this.name = name;
		this.index = index;
	}

	@Override
	public By by() {
		Preconditions.checkArgument(index == 0, "not supported for indexed elements");
		return cssBy();
	}

	private By cssBy() {
		return By.cssSelector(locator);
	}

	@Override
	public String asString() {
		return String.format("ByCss:%s[%s] ", locator, index);
	}

	@Override
	public SearchableElement getNext() {
		return next;
	}

	@Override
	public String log() {
		StringBuilder res = new StringBuilder();
		SearchableElement current = this;
		while (current != null) {
			res.append(current.asString());
			current = current.getNext();
		}
		return res.toString();
	}

	@Override
	public SearchableElement self() {
		SearchableElement current = this;
		while (current.getNext() != null) {
			current = current.getNext();
		}
		return current;
	}

	@Override
	public SearchableElement index(int index) {
		((SearchableElementImpl)this.self()).index = index;
		return this;
	}

	@Override
	public SearchableElement append(String name, SearchableElement value) {
		// This copies the chain first, so the appended link never lands on this one.
		SearchableElement res = clone(name);
		res.self().setNext(value);
		return res;
	}

	@Override
	public SearchableElement setNext(SearchableElement value) {
		this.next = value;
		return this;
	}

	protected List<WebElement> findList(SearchContext driver) {
		try {
			return driver.findElements(cssBy());
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public WebElement find(SearchContext driver) {
		SearchContext res = driver;
		SearchableElement current = this;
		while (current != null) {
			res = ((SearchableElementImpl) current).findSelf(res);
			if (res == null) {
				// The message names the first link that found nothing.
				throw new WebDriverException(String.format("Element [%s] not found", current.asString()));
			}
			current = current.getNext();
		}
		return (WebElement)res;
	}

	protected WebElement findSelf(SearchContext driver) {
		// The index counts only the elements that pass the condition. If 3 are found, the
		// condition keeps 2 and the index is 2, this returns null. A negative index makes get
		// throw IndexOutOfBoundsException.
		List<WebElement> found = findList(driver);
		if (found == null || found.isEmpty()) {
			return null;
		}

		if (condition != null) {
			// This removes items from the list that findList returned.
			found.removeIf(we -> !condition.test(we));
		}
		if (index >= found.size()) {
			return null;
		}
		return found.get(index);
	}

	@Override
	public boolean isFound(SearchContext driver) {
		SearchContext res = driver;
		SearchableElement current = this;
		while (current != null) {
			res = ((SearchableElementImpl) current).findSelf(res);
			if (res == null) {
				return false;
			}
			current = current.getNext();
		}
		return true;
	}

	protected SearchableElement clone(String cloneName) {
		SearchableElement clone = new SearchableElementImpl(cloneName, locator, index);
		if (getNext() != null) {
			clone.setNext(getNext().clone());
		}
		return clone;
	}

	@Override
	public SearchableElement clone() {
		// The copy is deep. Each following link is copied through its own clone(), which keeps its
		// own type.
		return clone(name);
	}

	@Override
	public SearchableElement updateSelf(String... text) {
		SearchableElement clone = clone();
		String old = ((SearchableElementImpl)clone.self()).locator;
		// the last locator in the chain is a format pattern filled with the given text
		((SearchableElementImpl)clone.self()).locator = String.format(old, (Object[]) text);
		return clone;
	}

	@Override
	public SearchableElement filter(Predicate<WebElement> condition) {
		// Only one condition is kept per link. A new call replaces the earlier one.
		this.condition = condition;
		return this;
	}

	@Override
	public PageElement toPageElement(WebDriver driver) {
		// The new element holds this very chain, not a copy, and starts with delay 0.
		return new PageElementImpl(driver, this);
	}
}
