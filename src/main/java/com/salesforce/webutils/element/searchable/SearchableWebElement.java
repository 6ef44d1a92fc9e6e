/*
 * A chain link that wraps one WebElement that was already found, instead of a locator. Its
 * searches always yield that element, so its index stays 0. Any links appended after it are
 * searched inside the element. PageElementImpl.findFirst uses it to pin the element chosen at that
 * moment.
 */
package com.salesforce.webutils.element.searchable;

import com.google.common.base.Preconditions;
import com.salesforce.webutils.element.SearchableElement;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebElement;

@Deprecated
public class SearchableWebElement extends SearchableElementImpl {
	private final WebElement webElement;
	private final List<WebElement> asList;

	public SearchableWebElement(WebElement element) {
		super(element.toString(), 0);
		Preconditions.checkNotNull(element, "WebElement parameter is null");
		this.webElement = element;
		this.asList = Stream.of(webElement).collect(Collectors.toList());
	}

	static String elementToString(SearchContext element) {
		if (element == null) {
			return "null";
		}
		String res = element.toString();
		// Keeps the text after the first "->". If there is none, indexOf gives -1 and only the
		// first character is dropped.
		return res.substring(res.indexOf("->") + 2);
	}

	@Override
	public WebElement find(SearchContext driver) {
		// Links appended after the wrapped element are searched inside it.
		return getNext() == null ? webElement : getNext().find(webElement);
	}

	@Override
	public WebElement findSelf(SearchContext driver) {
		return webElement;
	}

	@Override
	protected List<WebElement> findList(SearchContext driver) {
		return asList;
	}

	@Override
	protected SearchableElement clone(String cloneName) {
		// Wraps the same element in a new link, so append on the copy leaves this chain unchanged.
		SearchableElement clone = new SearchableWebElement(webElement);
		if (getNext() != null) {
			clone.setNext(getNext().clone());
		}
		return clone;
	}

	@Override
	public String asString() {
		return elementToString(webElement);
	}

	@Override
	public SearchableElement updateSelf(String... text) {
		throw new IllegalArgumentException("Not supported for WebElement");
	}
}
