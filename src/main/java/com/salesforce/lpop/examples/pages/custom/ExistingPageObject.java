package com.salesforce.lpop.examples.pages.custom;

import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.lpop.framework.impl.StandardObject;

import org.openqa.selenium.WebDriver;

/**
 * Wraps an integration-provided RecordForm. It must be built with the integration constructor, or
 * getIntegration() in clickNewAccount throws.
 */
public class ExistingPageObject extends BasePage {

    private final RecordForm lpopNewAccountPage;

    public ExistingPageObject(final WebDriver driver, final LightningIntegration integration) {
        super(driver, integration);
        // Reads the constructor argument directly, so a null integration fails here before
        // getIntegration()'s check can run.
        lpopNewAccountPage = integration.getInstance(RecordForm.class, StandardObject.ACCOUNT);
    }

    /**
     * Navigates to the new Account record form using the navigation methods of the integration object
     */
    public void clickNewAccount() {
        this.getIntegration().navigation().navigateToRecordForm(StandardObject.ACCOUNT);
    }

    public void enterAccountName(final String name) {
        lpopNewAccountPage.setValue("Name", name);
    }

    /**
     * save the new account through the RecordForm interface
     */
    public void save() {
        lpopNewAccountPage.save();
    }


}
