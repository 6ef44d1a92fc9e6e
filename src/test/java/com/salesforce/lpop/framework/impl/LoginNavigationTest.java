/*
 * Checks login and the app shell in one headless Chrome browser that both tests share, started in
 * startBrowser() and quit in quitBrowser(). The PER_CLASS lifecycle allows these instance
 * @BeforeAll/@AfterAll methods. The wrong-password test builds its own EnvironmentConfig. The
 * shell test passes a null config, seeds an account through the API, logs in, and then uses the
 * header buttons, search, the app launcher and the list view picker in turn.
 */
package com.salesforce.lpop.framework.impl;

import static com.salesforce.lpop.framework.impl.StandardObject.ACCOUNT;
import static com.salesforce.lpop.framework.impl.StandardObject.CONTACT;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.feature.appexperience.DesktopActionsOverflowMenu;
import com.salesforce.lpop.feature.appexperience.Header;
import com.salesforce.lpop.feature.appexperience.Header.HeaderButton;
import com.salesforce.lpop.feature.appexperience.SetupGearMenu;
import com.salesforce.lpop.feature.appexperience.UserProfileCard;
import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.SystemMessage;
import com.salesforce.lpop.feature.listview.ListViewManager;
import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.lpop.framework.api.LightningPage;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;
import com.salesforce.testutils.config.EnvironmentConfig;
import com.salesforce.webutils.driver.ChromeFactoryImpl;

import java.util.Collections;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtendWith;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/** Logging in and finding one's way round the app shell, as a test written with LightningIntegration does. */
@ExtendWith(StandIn.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class LoginNavigationTest {

    private WebDriver driver;

    @BeforeAll
    void startBrowser() {
        driver = new ChromeFactoryImpl().getDriver(true);
    }

    @AfterAll
    void quitBrowser() {
        driver.quit();
    }

    @Test
    void wrongPasswordStaysOnTheLoginPage() {
        // Same URL and user as the working login, but with a bad password, so login must fail.
        EnvironmentConfig setup = EnvironmentConfig.setup(StandIn.url() + "/", StandIn.LOGIN, "not-the-password");
        LightningIntegration.get(driver, setup).navigation().login();
        // The error text is read under div#content, and the URL must not reach any lightning page.
        LightningPage page = LightningIntegration.get(driver, setup).setRoot(By.cssSelector("div#content"));
        assertEquals("Please check your username and password.", page.getRelativeElement(By.id("error")).getText());
        assertFalse(driver.getCurrentUrl().contains("lightning"));
    }

    @Test
    void loginThenShellHeaderSearchAndLauncher() throws Exception {
        String name = "Shell Account " + System.nanoTime();
        new EntityPartnerTestingUtil(StandIn.url() + "/", StandIn.LOGIN, StandIn.PASSWORD, StandIn.API_VERSION)
                .createAccount(Collections.singletonMap("Name", name));
        LightningIntegration integration = LightningIntegration.get(driver, null);
        integration.navigation().login();
        ApplicationHomePlace home = integration.load(ApplicationHomePlace.class);

        // Following the welcome message's link must dismiss it, so no system message stays on the
        // page.
        integration.getInstance(SystemMessage.class).getSystemMessageItem("welcome").clickLink();
        assertFalse(integration.setRoot(null).getElement(By.cssSelector(".systemMessage")).isPresent(1));

        Header header = home.getHeader();
        // Each header button is clicked with the panel type it should open; the profile card must
        // name the admin user.
        header.clickHeaderButton(UserProfileCard.class, HeaderButton.USER_PROFILE_CARD);
        assertEquals("Admin User", integration.setRoot(By.cssSelector(".userProfilePanel")).getRelativeElement(By.tagName("p")).getText());
        header.clickHeaderButton(SetupGearMenu.class, HeaderButton.SETUP);
        header.clickHeaderButton(DesktopActionsOverflowMenu.class, HeaderButton.HELP_AND_TRAINING);
        header.clickHeaderButton(DesktopActionsOverflowMenu.class, HeaderButton.NOTIFICATION);
        // New Contact from global create opens a contact form in a modal, and the modal's first
        // button must close it.
        header.clickHeaderButton(DesktopActionsOverflowMenu.class, HeaderButton.GLOBAL_CREATE).getAction("New Contact");
        integration.load(RecordForm.class, CONTACT);
        integration.load(DesktopPanel.class).getModalAction().button(0).click();
        assertFalse(integration.setRoot(null).getElement(By.cssSelector(".uiModal")).isPresent(1));

        // A lower-cased search must still open the mixed-case account's record page.
        header.getSearch().search(name.toLowerCase());
        integration.load(RecordHomePlace.class, ACCOUNT).getHighlightsPanel().checkPrimaryField(name);

        ObjectHomePlace contacts = home.getGlobalNavigator().openAppLauncher().searchAndSelect("contacts", CONTACT);
        assertTrue(driver.getCurrentUrl().endsWith("/lightning/o/Contact/list"));

        ListViewManager accounts = integration.navigation().getObjectHome(ACCOUNT).getListViewManager();
        // Picker entry 2 applies the Mine filter, which shows up in the URL.
        accounts.getListViewPicker().open().selectItem(2);
        assertTrue(driver.getCurrentUrl().endsWith("filterName=Mine"));
        // A fresh instance is navigated first so the account list reloads, and the seeded account
        // is then opened from it.
        integration.getInstance(ObjectHomePlace.class, ACCOUNT).navigate();
        integration.getInstance(ObjectHomePlace.class, ACCOUNT).getListViewManager().getRecordHome(name).getHighlightsPanel()
                .checkPrimaryField(containsString(name));
    }
}
