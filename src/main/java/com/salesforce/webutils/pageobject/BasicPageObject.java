/*
 * Binds one reflected page field to a live element. The field's Locator annotation and the
 * provider's resource text are resolved together with the page's own locator into a
 * SearchableElement. That element is turned into a PageElement against the driver and written into
 * the field on this page.
 */
package com.salesforce.webutils.pageobject;

import com.salesforce.webutils.annotations.AnnotationUtilities;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.resources.ResourcesProvider;

import java.lang.reflect.Field;

import org.openqa.selenium.WebDriver;

public interface BasicPageObject {

    SearchableElement getPageLocator();

    default void setPageElementValue(Field element, ResourcesProvider resources, WebDriver driver) {
        Locator locator = element.getDeclaredAnnotation(Locator.class);

        SearchableElement pageLocator = AnnotationUtilities.getLocator(
                element.getName(),
                getPageLocator(),
                locator,
                AnnotationUtilities.getStringLocator(resources, locator, null));

        PageElement value = pageLocator.toPageElement(driver);
        // setAccessible lets private fields be assigned; if access is still refused, the checked
        // exception is rethrown unchecked so callers need no throws clause.
        try {
            element.setAccessible(true);
            element.set(this, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
