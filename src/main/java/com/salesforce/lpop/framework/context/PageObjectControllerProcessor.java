package com.salesforce.lpop.framework.context;

import java.util.function.Function;

import org.openqa.selenium.WebDriver;

/**
 * Creates controller for the framework.
 *
 */
public interface PageObjectControllerProcessor {
    <T> PageObjectController process(PageObjectContext context, Function<T, WebDriver> driver, T parameter);
}
