/*
 * Runs three examples in the logged-in browser from LoggedInBrowser, whose driver and integration
 * fields every test here uses. Each test builds a record through a different kind of page object
 * and checks the toast, the page's error text or the org afterwards.
 */
package com.salesforce.lpop.examples.pages.custom;

import static com.salesforce.lpop.framework.impl.StandardObject.ACCOUNT;
import static com.salesforce.lpop.framework.impl.StandardObject.CONTACT;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.configurations.override.SalesCloudOverrideConfig;
import com.salesforce.lpop.examples.config.OverridePagesConfig;
import com.salesforce.lpop.examples.pages.override.OverrideRecordFormImpl;
import com.salesforce.lpop.feature.appexperience.Toast;
import com.salesforce.lpop.feature.override.SalesRecordFormImpl;
import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.testsupport.LoggedInBrowser;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;

/** The examples: a page object wrapping LPOP, a plain Selenium page object, and the override configurations. */
class ExamplesTest extends LoggedInBrowser {


    @Test
    void existingPageObjectCreatesAnAccount() {
        // The nanoTime suffix keeps names distinct between runs, so the toast and the verify query
        // match only this record.
        String name = "Existing " + System.nanoTime();
        ExistingPageObject page = new ExistingPageObject(driver, integration);
        page.clickNewAccount();
        page.enterAccountName(name);
        page.save();
        // The message has to match exactly, quotes around the name included.
        integration.load(Toast.class).getMessage(equalTo("Account \"" + name + "\" was created."));
        integration.getPartnerUtilities().verifyCreatedRecord(ACCOUNT.verifyQuery(name));
    }

    @Test
    void customRecordFormFindsItsFieldsByXpath() {
        // Opens a new contact form; the custom page object then finds its fields by itself.
        integration.navigation().getRecordForm(CONTACT);
        CustomRecordForm form = new CustomRecordForm(driver);
        form.firstNameInput.sendKeys("Grace");
        assertTrue(form.accountIdPickList.getAttribute("textContent").contains("Account"));
        form.saveButtonWithXpath.click();
        // Last Name was left empty, so saving leaves the modal open with this error; setRoot
        // scopes the lookup to .uiModal.
        assertEquals("These required fields must be completed: Last Name",
                integration.setRoot(By.cssSelector(".uiModal")).getRelativeElement(By.cssSelector(".pageErrors")).getText());
    }

    @Test
    void overrideConfigurationsReplaceTheRecordForm() {
        // The third argument picks the configuration, which decides the implementation class each
        // page type gets.
        LightningIntegration example = LightningIntegration.get(driver, null, OverridePagesConfig.class);
        // getInstance builds the page object without loading it, so the class check runs before
        // any navigation.
        RecordForm doesNothing = example.getInstance(RecordForm.class, ACCOUNT);
        assertInstanceOf(OverrideRecordFormImpl.class, doesNothing);
        example.navigation().navigateToRecordForm(ACCOUNT);
        doesNothing.save();
        example.load(DesktopPanel.class);

        String name = "Override " + System.nanoTime();
        // A second integration on the same driver with another configuration; load returns that
        // configuration's record form.
        RecordForm sales = LightningIntegration.get(driver, null, SalesCloudOverrideConfig.class).load(RecordForm.class, ACCOUNT);
        assertInstanceOf(SalesRecordFormImpl.class, sales);
        sales.setValue("Name", name);
        sales.save(Toast.class).getMessage(equalTo("Account \"" + name + "\" was created."));
    }
}
