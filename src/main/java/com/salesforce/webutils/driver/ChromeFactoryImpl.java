package com.salesforce.webutils.driver;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;

/**
 * Creates one Chrome driver on the first request and hands that same driver out on every later
 * request. The headless flag of the first request decides how the browser starts.
 */
public class ChromeFactoryImpl implements SeleniumDriverFactory {

    private WebDriver driver;

    @Override
    public synchronized WebDriver getDriver(boolean headless) {
        if (driver == null) {
            ChromeOptions options = new ChromeOptions();
            // Root cannot start Chrome inside its sandbox.
            options.addArguments("--no-sandbox", "--disable-dev-shm-usage", "--disable-gpu",
                    "--no-first-run", "--disable-background-networking", "--disable-component-update",
                    "--disable-sync", "--window-size=1600,1000");
            if (headless) {
                options.addArguments("--headless");
            }
            driver = new ChromeDriver(options);
        }
        return driver;
    }

    @Override
    public WebDriver getDriver() {
        return getDriver(true);
    }
}
