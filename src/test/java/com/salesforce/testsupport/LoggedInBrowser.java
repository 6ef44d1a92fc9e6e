package com.salesforce.testsupport;

import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.webutils.driver.ChromeFactoryImpl;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtendWith;
import org.openqa.selenium.WebDriver;

/**
 * One headless browser per test class, logged in to the stand-in org through LightningIntegration;
 * each test starts on the home page.
 */
@ExtendWith(StandIn.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class LoggedInBrowser {

    protected WebDriver driver;
    protected LightningIntegration integration;

    @BeforeAll
    void login() {
        driver = new ChromeFactoryImpl().getDriver(true);
        integration = LightningIntegration.get(driver, null);
        integration.navigation().login();
    }

    @BeforeEach
    void startAtHome() {
        driver.get(StandIn.url() + "/lightning/page/home");
    }

    @AfterAll
    void quitBrowser() {
        driver.quit();
    }
}
