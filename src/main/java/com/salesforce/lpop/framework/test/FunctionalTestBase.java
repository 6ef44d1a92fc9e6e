/*
 * Sets up and tears down the shared state of a UI functional test. testSetUp builds a bean context
 * from the lp_context property and FunctionalTestConfig, and takes the internal EnvironmentConfig
 * from it. It then builds the page object controller, partner utilities and Lightning integration
 * from that config and a Chrome driver factory. Until testSetUp has run, the accessors return null
 * and home fails. tearDown also needs the factory that testSetUp creates.
 */
package com.salesforce.lpop.framework.test;

import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.lpop.framework.context.PageObjectContext;
import com.salesforce.lpop.framework.context.PageObjectController;
import com.salesforce.lpop.framework.impl.LightningIntegrationImpl;
import com.salesforce.lpop.framework.impl.PageObjectContextProcessorImpl;
import com.salesforce.lpop.framework.impl.PageObjectControllerProcessorImpl;
import com.salesforce.testutils.config.EnvironmentConfig;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.testutils.partner.PartnerUtilities;
import com.salesforce.webutils.driver.ChromeFactoryImpl;
import com.salesforce.webutils.driver.SeleniumDriverFactory;

import org.openqa.selenium.WebDriver;

/**
 * builds test context including bean context, UI context and object context
 */
public class FunctionalTestBase {

    private PageObjectController controller;
    private SeleniumDriverFactory factory;
    private LightningIntegration utilities;
    private PartnerUtilities partnerUtilities;

    protected void testSetUp() {
        this.factory = new ChromeFactoryImpl();
        PageObjectContext context = new PageObjectContextProcessorImpl().process(
                EnvironmentConfigImpl.getContextParameter(), FunctionalTestConfig.class);

        EnvironmentConfig setup = context.getBean("internal", EnvironmentConfig.class);

        this.partnerUtilities = new PartnerUtilities(setup, false);

        // The controller gets its drivers by calling getDriver(true) on the factory; tearDown
        // later calls it with false.
        this.controller = new PageObjectControllerProcessorImpl().process(context, f -> f.getDriver(true), factory);
        controller.setUrl(setup.getBaseUrl());
        this.utilities = new LightningIntegrationImpl(controller, setup);

    }

    protected ApplicationHomePlace home() {
        return controller.getInstance(ApplicationHomePlace.class);
    }

    protected LightningIntegration utilities() {
        return utilities;
    }

    protected PartnerUtilities getPartnerUtilities() {
        return partnerUtilities;
    }

    protected void log(String message) {
        LPOPLogger.log(String.format("Test [%s]: %s", this.getClass().getSimpleName(), message));
    }

    public String random() {
        // Returns the millisecond clock as text, so two calls within the same millisecond return
        // the same value.
        return String.valueOf(System.currentTimeMillis());
    }

    protected void tearDown() {
        WebDriver driver = factory.getDriver(false);
        // A null driver is skipped, so quit is called only on an existing driver.
        if (driver != null) {
            log("Close all browser windows and safely end the session");
            driver.quit();
        }
    }

}
