/*
 * Builds page objects tied to a driver and a base URL. getInstance resolves a type, optionally
 * under a parent component and with named parameters. fullUrl joins the base URL given to setUrl
 * with a landing path.
 */
package com.salesforce.lpop.framework.context;

import com.salesforce.lpop.framework.api.WebComponent;

import java.util.Map;

import org.openqa.selenium.WebDriver;

/**
 * Controls creation and loading of page objects.
 *
 */
public interface PageObjectController {
    /**
     * Both shortcuts pass a null parent, and the one-argument form also passes null parameters.
     */
    default <P extends WebComponent> P getInstance(Class<P> type, Map<String, Object> parameters) {
        return getInstance(type, null, parameters);
    }

    default <P extends WebComponent> P getInstance(Class<P> type) {
        return getInstance(type, null, null);
    }

    String fullUrl(String landing);

    void setUrl(String url);

    <P extends WebComponent> P getInstance(Class<P> type, WebComponent parent, Map<String, Object> parameters);

    <P> P getBean(Class<P> type, Object... args);

    <T> T getBean(String name, Class<T> objectType);

    /**
     * The driver handed to every page this controller builds.
     */
    WebDriver getDriver();
}
