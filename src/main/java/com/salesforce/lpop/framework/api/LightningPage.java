/*
 * Adds element lookup helpers to a basic page object. getRelativeElement nests a By locator under
 * the page's own locator when the page has one, while getElement always builds a standalone
 * locator. Both wrap the result as a PageElement for the page's driver. Overloads without an index
 * use index 0, and so does getComponent without an index.
 */
package com.salesforce.lpop.framework.api;

import com.salesforce.lpop.feature.component.LightningComponent;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.element.searchable.SearchableBy;
import com.salesforce.webutils.element.searchable.SearchableWebElement;
import com.salesforce.webutils.pageobject.BasicPageObject;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public interface LightningPage extends BasicPageObject {

    <C extends LightningComponent> C getComponent(Class<C> componentClass, int index);

    default <C extends LightningComponent> C getComponent(Class<C> componentClass) {
        return getComponent(componentClass, 0);
    }

    default PageElement getRelativeElement(By by) {
        return getRelativeElement(by, 0);
    }

    WebDriver getDriver();

    default PageElement getRelativeElement(By by, int index) {
        SearchableElement searchableElement = this.getPageLocator();
        // A page without its own locator falls back to a standalone element, so getRelativeElement
        // then behaves like getElement.
        if (searchableElement == null) {
            return new SearchableBy(by.toString(), by, index).toPageElement(this.getDriver());
        } else {
            String name = by.toString();
            // The By's string form serves both as the appended step's name and as the SearchableBy
            // name.
            return searchableElement.append(name, new SearchableBy(name, by, index)).toPageElement(this.getDriver());
        }
    }

    default PageElement getElement(By by, int index) {
        return new SearchableBy(by.toString(), by, index).toPageElement(this.getDriver());
    }

    default PageElement getElement(By by) {
        return this.getElement(by, 0);
    }

    @Deprecated
    default PageElement getRelativeElement(WebElement webElement) {
        return new SearchableWebElement(webElement).toPageElement(this.getDriver());
    }
}
