package com.salesforce.lpop.examples.pages.custom;

import com.salesforce.lpop.framework.api.LightningIntegration;

import org.openqa.selenium.WebDriver;

/**
 * Base for hand-written page objects. The integration handle is optional and is checked only when
 * getIntegration() is called.
 */
public abstract class BasePage {

    private final LightningIntegration integration;

    /**
     * Standard Page Factory Initialization
     *
     * @param driver the handle to the web driver
     */
    protected BasePage(final WebDriver driver) {
        // No integration is set here, so getIntegration() throws for any page built with this
        // constructor.
        this.integration = null;
        this.driver = driver;
    }

    /**
     * Used when a handle to Lightning Integration was obtained.
     *
     * @param driver      the handle to the web driver
     * @param integration the Lightning Integration handle
     */
    protected BasePage(final WebDriver driver, final LightningIntegration integration) {
        this.integration = integration;
        this.driver = driver;
    }

    /**
     * Fails fast with IllegalStateException when the page came from the driver-only constructor.
     */
    protected LightningIntegration getIntegration() {
        if (integration == null) {
            throw new IllegalStateException("This page was not integrated with Lightning Page Objects Platform");
        }
        return integration;
    }

    private final WebDriver driver;

    public WebDriver getDriver() {
        return driver;
    }
}
