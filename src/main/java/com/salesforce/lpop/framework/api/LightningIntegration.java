/*
 * Entry point that builds a LightningIntegrationImpl from a WebDriver, an environment config and
 * configuration classes. It then offers component creation and loading, login navigation, a root
 * locator and partner utilities.
 */
package com.salesforce.lpop.framework.api;

import com.salesforce.lpop.framework.impl.LightningIntegrationImpl;
import com.salesforce.lpop.framework.impl.LoginNavigation;
import com.salesforce.testutils.config.EnvironmentConfig;
import com.salesforce.testutils.partner.PartnerUtilities;
import com.salesforce.webutils.parameters.PageParameter;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

public interface LightningIntegration {

    /**
     * get and test build the same implementation from the same arguments, and every call returns a
     * new instance.
     */
    static LightningIntegration get(WebDriver driver, EnvironmentConfig setup, Class... springConfig) {
        return new LightningIntegrationImpl(driver, setup, springConfig);
    }

    static LightningIntegration test(WebDriver driver, EnvironmentConfig setup, Class... springConfig) {
        return new LightningIntegrationImpl(driver, setup, springConfig);
    }

    <P extends WebComponent> P getInstance(Class<P> type, PageParameter... parameters);

    <P extends WebComponent> P load(Class<P> type, PageParameter... parameters);

    LoginNavigation navigation();

    LightningPage setRoot(By by);

    PartnerUtilities getPartnerUtilities();
}
