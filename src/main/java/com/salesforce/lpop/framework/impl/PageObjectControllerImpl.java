/*
 * Builds page objects from a context and hands each one a driver and this controller. The driver
 * is never stored: each request applies the function to the stored parameter. Instances come from
 * the context by type and are bootstrapped in a fixed order.
 */
package com.salesforce.lpop.framework.impl;

import com.google.common.base.Preconditions;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.context.PageObjectContext;
import com.salesforce.lpop.framework.context.PageObjectController;

import java.util.Map;
import java.util.function.Function;

import org.openqa.selenium.WebDriver;

/**
 * Controls creation and loading of page objects.
 *
 */
public class PageObjectControllerImpl<T> implements PageObjectController {
    private final Function<T, WebDriver> getDriver;
    private final T parameter;
    private final PageObjectContext context;
    private String url;

    public PageObjectControllerImpl(
        PageObjectContext context,
        Function<T, WebDriver> driver,
        T param)
    {
        getDriver = driver;
        parameter = param;
        this.context = context;
    }

    @Override
    public String fullUrl(String landing) {
        // setUrl must run first, since a null base throws NullPointerException. The landing is
        // appended with no separator, so base plus /home gives base/home.
        Preconditions.checkNotNull(url, "base url is null");
        return url + landing;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public <P extends WebComponent> P getInstance(
        Class<P> clazz,
        WebComponent parent,
        Map<String, Object> parameters)
    {
        // The context accepts only interface types, so clazz must be an interface whose bean
        // extends WebComponentImpl for the casts below.
        P instance = context.getBean(clazz);
        // Parameters are bootstrapped before elements because FormComponentImpl reads the object
        // type parameter when building its fields, and PlaceImpl derives its URLs in
        // bootstrapParameters.
        Preconditions.checkNotNull(instance, "page instance can't be null");
        ((WebComponentImpl) instance).bootstrap(getDriver.apply(parameter), this);
        ((WebComponentImpl) instance).bootstrapParameters(parameters);
        ((WebComponentImpl) instance).bootstrapDefaultLocator(parent);
        ((WebComponentImpl) instance).bootstrapElements();
        return instance;
    }

    @Override
    public <P> P getBean(Class<P> type, Object... args) {
        return context.getBean(type, args);
    }

    @Override
    public <T> T getBean(String name, Class<T> objectType) {
        return context.getBean(name, objectType);
    }

    @Override
    public WebDriver getDriver() {
        // The function is applied again on every call.
        return getDriver.apply(parameter);
    }
}
