/*
 * Shares one headless Chrome across every test in the class. The PER_CLASS lifecycle lets the
 * @BeforeAll and @AfterAll methods be instance methods that keep driver, firstTab and integration
 * in fields. Before each test, every window other than the first is closed and the admin logs in
 * again there, because the setup test opens new windows. The driver comes from a new
 * ChromeFactoryImpl, so no other factory instance shares it.
 */
package com.salesforce.lpop.feature.appexperience;

import static com.salesforce.lpop.framework.impl.StandardObject.ACCOUNT;
import static com.salesforce.lpop.framework.impl.StandardObject.CAMPAIGNS;
import static com.salesforce.lpop.framework.impl.StandardObject.CONTACT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.configurations.override.LightningPagesOverrideConfig;
import com.salesforce.lpop.feature.appexperience.Header.HeaderButton;
import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.ExternalApplicationHomeImpl;
import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.setupexperience.SetupAlohaPage;
import com.salesforce.lpop.feature.setupexperience.SetupNodePlace;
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

/** The nav bar items, the setup app and the profile menu, used the way a test written with LightningIntegration uses them. */
@ExtendWith(StandIn.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class AppShellJobsTest {

    private WebDriver driver;
    private String firstTab;
    private LightningIntegration integration;

    @BeforeAll
    void startBrowser() {
        driver = new ChromeFactoryImpl().getDriver(true);
        // Remembered so that each test's login can return to this window after earlier tests
        // opened others.
        firstTab = driver.getWindowHandle();
        integration = LightningIntegration.get(driver, null);
    }

    /** Back in the first tab, logged in as the seeded admin. */
    @BeforeEach
    void login() {
        // Switching to a window is needed before closing it, since close acts on the current
        // window; the next line switches back, because the closed window was current.
        driver.getWindowHandles().stream().filter(h -> !h.equals(firstTab)).forEach(h -> driver.switchTo().window(h).close());
        driver.switchTo().window(firstTab);
        integration.navigation().login();
    }

    @AfterAll
    void quitBrowser() {
        driver.quit();
    }

    @Test
    void navBarItemClickDropdownFocusAndEditor() {
        AppNavBar bar = integration.load(ApplicationHomePlace.class).getGlobalNavigator().getAppNavBar();
        bar.getItem(CONTACT).click(ObjectHomePlace.class).getListViewManager();
        bar.getItem(CONTACT).clickDropdownItem("My Contacts", ObjectHomePlace.class).getListViewManager();
        // Choosing "My Contacts" must end on the contact list filtered by filterName=Mine; the URL
        // is the assertion message.
        assertTrue(driver.getCurrentUrl().endsWith("/lightning/o/Contact/list?filterName=Mine"), driver.getCurrentUrl());

        bar.getItem(ACCOUNT).focus();
        // Focus must land on the element titled "Accounts".
        assertEquals("Accounts", driver.switchTo().activeElement().getAttribute("title"));
        bar.editNavBar().getModalAction().button(0).click();
        // setRoot(null) searches the whole page; the modal must be gone after its first button is
        // clicked.
        assertFalse(integration.setRoot(null).getElement(By.cssSelector(".uiModal")).isPresent(1));
    }

    @Test
    void integrationOverrideHomeNavigatesLikeTheDefault() {
        LightningIntegration external = LightningIntegration.get(driver, null, LightningPagesOverrideConfig.class);
        // With the override configuration the home place is ExternalApplicationHomeImpl, yet
        // navigation must still reach the campaign list.
        assertInstanceOf(ExternalApplicationHomeImpl.class, external.getInstance(ApplicationHomePlace.class));
        external.navigation().getObjectHome(CAMPAIGNS).getListViewManager();
        assertTrue(driver.getCurrentUrl().endsWith("/lightning/o/Campaign/list"));
    }

    @Test
    void setupOpensInANewTabWithItsHeaderMenuAndFrame() {
        Header header = integration.load(ApplicationHomePlace.class).getHeader();
        header.expandSetupMenu().getSetupApp();
        // The first getSetupApp opened setup in another window, so the test returns to the first
        // tab before clicking the gear button.
        driver.switchTo().window(firstTab);
        SetupNodePlace setup = header.clickHeaderButton(SetupGearMenu.class, HeaderButton.SETUP).getSetupApp();
        assertTrue(driver.getCurrentUrl().endsWith("/lightning/setup/SetupOneHome/home"));
        // Three windows: the first tab plus one for each of the two getSetupApp calls.
        assertEquals(3, driver.getWindowHandles().size());
        setup.getGlobalNavigator().openAppLauncher();
        setup.getHeader().expandSetupMenu().clickListItem(1);
        setup.getComponent(SetupAlohaPage.class);
        // isPresent gets a longer wait argument here (5) than the 1 used elsewhere in these tests.
        assertTrue(integration.setRoot(null).getElement(By.cssSelector("a[title='Sam Setup']")).isPresent(5));
        // Leaves any frame that the setup page lookups switched into, so later tests start at the
        // top-level document.
        driver.switchTo().defaultContent();
    }

    @Test
    void loginViaSetupThenLogOut() {
        integration.navigation().loginViaSetup("sam.setup@stub.example");
        // Returns to the top-level document before loading the home page.
        driver.switchTo().defaultContent();
        Header header = integration.load(ApplicationHomePlace.class).getHeader();
        UserProfileCard card = header.clickHeaderButton(UserProfileCard.class, HeaderButton.USER_PROFILE_CARD);
        // Reads the signed-in user's name from the first paragraph of the profile panel.
        assertEquals("Sam Setup", integration.setRoot(By.cssSelector(".userProfilePanel")).getRelativeElement(By.tagName("p")).getText());

        card.logout();
        driver.get(StandIn.url() + "/lightning/page/home");
        // After logout a Lightning URL must not stay on a Lightning page; the URL is the assertion
        // message.
        assertFalse(driver.getCurrentUrl().contains("lightning"), driver.getCurrentUrl());
    }
}
