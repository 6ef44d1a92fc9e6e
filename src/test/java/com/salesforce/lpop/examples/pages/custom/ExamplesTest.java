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
import com.salesforce.testsupport.StandIn;
import com.salesforce.webutils.driver.ChromeFactoryImpl;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtendWith;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/** The examples: a page object wrapping LPOP, a plain Selenium page object, and the override configurations. */
@ExtendWith(StandIn.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ExamplesTest {

    private WebDriver driver;
    private LightningIntegration integration;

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

    @Test
    void existingPageObjectCreatesAnAccount() {
        String name = "Existing " + System.nanoTime();
        ExistingPageObject page = new ExistingPageObject(driver, integration);
        page.clickNewAccount();
        page.enterAccountName(name);
        page.save();
        integration.load(Toast.class).getMessage(equalTo("Account \"" + name + "\" was created."));
        integration.getPartnerUtilities().verifyCreatedRecord(ACCOUNT.verifyQuery(name));
    }

    @Test
    void customRecordFormFindsItsFieldsByXpath() {
        integration.navigation().getRecordForm(CONTACT);
        CustomRecordForm form = new CustomRecordForm(driver);
        form.firstNameInput.sendKeys("Grace");
        assertTrue(form.accountIdPickList.getAttribute("textContent").contains("Account"));
        form.saveButtonWithXpath.click();
        assertEquals("These required fields must be completed: Last Name",
                integration.setRoot(By.cssSelector(".uiModal")).getRelativeElement(By.cssSelector(".pageErrors")).getText());
    }

    @Test
    void overrideConfigurationsReplaceTheRecordForm() {
        LightningIntegration example = LightningIntegration.get(driver, null, OverridePagesConfig.class);
        RecordForm doesNothing = example.getInstance(RecordForm.class, ACCOUNT);
        assertInstanceOf(OverrideRecordFormImpl.class, doesNothing);
        example.navigation().navigateToRecordForm(ACCOUNT);
        doesNothing.save();
        example.load(DesktopPanel.class);

        String name = "Override " + System.nanoTime();
        RecordForm sales = LightningIntegration.get(driver, null, SalesCloudOverrideConfig.class).load(RecordForm.class, ACCOUNT);
        assertInstanceOf(SalesRecordFormImpl.class, sales);
        sales.setValue("Name", name);
        sales.save(Toast.class).getMessage(equalTo("Account \"" + name + "\" was created."));
    }
}
