/*
 * Combines the basic page object and Lightning component contracts with factory methods for other
 * components, a load callback and resource lookup.
 */
package com.salesforce.lpop.framework.api;

import com.salesforce.lpop.feature.component.LightningComponent;
import com.salesforce.webutils.pageobject.BasicPageObject;
import com.salesforce.webutils.parameters.PageParameter;

import java.util.function.Consumer;

import org.openqa.selenium.By;

public interface WebComponent extends BasicPageObject, LightningComponent {

    <V extends WebComponent> V getInstance(Class<V> type);

    <V extends WebComponent> V getInstance(Class<V> type, PageParameter... parameters);

    <V extends WebComponent> V getChildInstance(Class<V> type);

    <V extends WebComponent> V getChildInstance(Class<V> type, PageParameter... parameters);

    void onLoad();

    /**
     * Runs the page's onLoad and returns the same object, so callers can write return
     * load(getChildInstance(...)) and hand back a page whose onLoad has already run.
     */
    default <V extends WebComponent> V load(V page) {
        page.onLoad();
        return page;
    }

    @Deprecated
    By getDefaultLocator();

    String getResource(String resource);

    <T extends WebComponent> T conditionalAction(Class<T> componentClass, int timeout, Consumer<T> action);
}
