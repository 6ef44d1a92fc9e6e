/*
 * Builds a PageObjectControllerImpl over the given context; the controller obtains its driver by
 * applying the function to the parameter each time one is needed.
 */
package com.salesforce.lpop.framework.impl;

import com.salesforce.lpop.framework.context.PageObjectContext;
import com.salesforce.lpop.framework.context.PageObjectController;
import com.salesforce.lpop.framework.context.PageObjectControllerProcessor;

import java.util.function.Function;

import org.openqa.selenium.WebDriver;

/**
 * Creates controller for lpop.
 *
 */
public class PageObjectControllerProcessorImpl implements PageObjectControllerProcessor {
    @Override
    public <T> PageObjectController process(
        PageObjectContext context, Function<T, WebDriver> driver,
        T parameter)
    {
        return new PageObjectControllerImpl<>(context, driver, parameter);
    }
}
