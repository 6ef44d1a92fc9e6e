/*
 * Describes a locator that can be searched for in a SearchContext, chained to further elements
 * through next links and append, and narrowed by index, text or predicate. It can also become a
 * PageElement for a WebDriver; AnnotationUtilities.getLocator appends relative locators to a
 * parent this way.
 */
package com.salesforce.webutils.element;

import java.util.function.Predicate;

import org.openqa.selenium.By;
import org.openqa.selenium.SearchContext;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public interface SearchableElement {
    public WebElement find(SearchContext context);

    public boolean isFound(SearchContext context);

    public SearchableElement clone();

    public By by();

    public SearchableElement updateSelf(String... text);

    public PageElement toPageElement(WebDriver driver);

    public SearchableElement self();

    public SearchableElement getNext();

    public SearchableElement setNext(SearchableElement next);

    public SearchableElement index(int index);

    public SearchableElement append(String name, SearchableElement element);

    public String log();

    public String asString();

    SearchableElement filter(Predicate<WebElement> predicate);
}
