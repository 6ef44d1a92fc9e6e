/*
 * Turns @Locator annotations into locator strings and searchable elements, and walks class
 * hierarchies to find page interfaces and annotations. getStringLocator resolves the raw string,
 * and getLocator wraps that string, attaching it to a parent when it is relative.
 */
package com.salesforce.webutils.annotations;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.element.searchable.SearchableElementImpl;
import com.salesforce.webutils.resources.ResourcesProvider;

import java.lang.annotation.Annotation;

/**
 * Utilities for annotations.
 */
public class AnnotationUtilities {

    /**
     * Methods used to return locator string by annotation.
     */
    public static String getStringLocator(ResourcesProvider provider, Locator locator, String locatorParameter) {
        // A missing annotation fails at once with a NullPointerException carrying this message.
        Preconditions.checkNotNull(locator, "annotation @Locator is missing");

        // Identify the css or xpath location
        String locatorString;
        // A non-empty name is a key looked up in the provider and takes precedence; css is used
        // only when name is empty.
        if (!Strings.isNullOrEmpty(locator.name())) {
            locatorString = provider.get(locator.name());
        } else {
            locatorString = locator.css();
        }

        // Apply relevant parameter to locator string
        if (locatorParameter != null) {
            // The locator is used as a format pattern, e.g. css "div[title='%s']" with parameter
            // "Save" gives "div[title='Save']".
            return String.format(locatorString, locatorParameter);
        }

        return locatorString;
    }

    /**
     * Method can be used to identify the locator by annotation.
     */
    public static SearchableElement getLocator(String name, SearchableElement parent, Locator locator, String locatorString) {
        SearchableElement self = new SearchableElementImpl(name, locatorString, 0);

        // The element is nested under the parent only when isRelative is set and a parent is
        // given; otherwise it stands alone.
        if (locator.isRelative() && parent != null) {
            // return element relative to parent.
            return parent.append(name, self);
        } else {
            return self;
        }
    }

    /**
     * Method gets an interface name of page class.
     */
    public static String getInterfaceName(Class page) {
        Class current = page;
        // Climbs superclasses until one declares an interface directly; the page or an ancestor
        // must do so, and the first declared interface wins.
        while (current.getInterfaces().length == 0) {
            current = current.getSuperclass();
        }
        return current.getInterfaces()[0].getSimpleName();
    }

    public static Locator getLocatorAnnotation(Object page, Class stop) {
        Locator res = page.getClass().getDeclaredAnnotation(Locator.class);
        Class current = page.getClass();
        // The stop class itself is never inspected, and null is returned when no class below it
        // declares @Locator.
        while (res == null && current.getSuperclass() != stop) {
            res = (Locator) current.getSuperclass().getDeclaredAnnotation(Locator.class);
            current = current.getSuperclass();
        }
        return res;
    }

    private <T extends Annotation> T getAnnotation(Class<T> type, Class claz) {
        T res = null;
        Class current = claz;
        while (res == null && !current.equals(Object.class)) {
            res = (T) current.getDeclaredAnnotation(type);
            current = current.getSuperclass();
        }
        return res;
    }
}
