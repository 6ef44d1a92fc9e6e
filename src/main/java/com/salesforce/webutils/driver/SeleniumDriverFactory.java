package com.salesforce.webutils.driver;

import org.openqa.selenium.WebDriver;

/**
 * Factory which creates and configures a web driver of a specific browser.
 */

public interface SeleniumDriverFactory {
    /**
     * Shortcut to the no-arg getDriver of ChromeFactoryImpl.
     */
    public static WebDriver chrome(){
        return new ChromeFactoryImpl().getDriver();
    }

    /**
     * Method to get a configured web driver of the browser.
     *
     * @return configured web driver
     */
    public WebDriver getDriver(boolean headless);
    /**
     * Variant without the headless choice.
     */
    public WebDriver getDriver();
}
