/*
 * A JUnit 5 extension that logs each test's start and outcome by method name and, when enabled,
 * reports the outcome to Sauce Labs. beforeEach runs before the test method, and
 * afterTestExecution runs right after it, before any after-each methods. Pass or fail is decided
 * by whether the context holds an execution exception, and updateSauceJobStatus repeats that
 * check. The Sauce job id is read from the global extension store under the key sauceJobId, so
 * other code must put it there during the test.
 */
package com.salesforce.salescloud.bento.extension;

import com.saucelabs.saucerest.SauceREST;

import java.lang.invoke.MethodHandles;

import org.junit.jupiter.api.extension.AfterTestExecutionCallback;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestCaseExtension implements BeforeEachCallback, AfterTestExecutionCallback {

    private Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    @Override
    public void beforeEach(ExtensionContext extensionContext) throws Exception {
        logger.info(String.format("[Bento] Test: %s started.", extensionContext.getRequiredTestMethod().getName()));
    }

    @Override
    public void afterTestExecution(ExtensionContext extensionContext) throws Exception {
        // An execution exception is present only when the test method threw, so a failed assertion
        // is logged as failed.
        if (extensionContext.getExecutionException().isPresent()) {
            logger.info(String.format("[Bento] Test: %s failed.", extensionContext.getRequiredTestMethod().getName()));
        } else {
            logger.info(
                    String.format("[Bento] Test: %s succeeded.", extensionContext.getRequiredTestMethod().getName()));
        }

        // Boolean.parseBoolean gives false for a missing property or any value other than "true"
        // (case ignored), so Sauce is contacted only when it is set to true.
        if (Boolean.parseBoolean(System.getProperty("isSauceEnabled"))) {
            updateSauceJobStatus(extensionContext);
        }
    }

    private void updateSauceJobStatus(ExtensionContext extensionContext){
        // Get the test's job id for Sauce
        String sauceJobId = extensionContext.getStore(ExtensionContext.Namespace.GLOBAL).get("sauceJobId", String.class);

        // Credentials come from the SAUCE_USERNAME and SAUCE_API_KEY environment variables, and a
        // new client is built for every test.
        SauceREST sauce = new SauceREST(System.getenv("SAUCE_USERNAME"), System.getenv("SAUCE_API_KEY"));
        // Set job status to failed or passed on Sauce
        if (extensionContext.getExecutionException().isPresent()) {
            sauce.jobFailed(sauceJobId);
        } else {
            sauce.jobPassed(sauceJobId);
        }
    }
}
