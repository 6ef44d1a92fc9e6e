/*
 * Drives the console app in one headless Chrome browser that all tests in the class share. The
 * PER_CLASS lifecycle lets the non-static login() and quitBrowser() set and use the instance
 * fields. login() signs the browser in and builds an API client, and the tests use that client to
 * seed accounts and contacts before they touch the UI. Each test starts from console(), which
 * reloads the console and closes its workspace tabs, so the tab counts asserted later start from
 * zero. Record names carry System.nanoTime(), so a search or list lookup finds the record just
 * created rather than one from an earlier run.
 */
package com.salesforce.lpop.feature.consoleexperience;

import static com.salesforce.lpop.framework.impl.StandardObject.ACCOUNT;
import static com.salesforce.lpop.framework.impl.StandardObject.CONTACT;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.feature.agentxconsole.RelatedRecordComponent;
import com.salesforce.lpop.feature.appexperience.NavItems;
import com.salesforce.lpop.feature.consoleexperience.ConsoleTabContainer.TabAction;
import com.salesforce.lpop.feature.global.PageError;
import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.records.InlineEdit;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.feature.searchexperience.GlobalSearch;
import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.lpop.framework.impl.StandardObject;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;
import com.salesforce.webutils.driver.ChromeFactoryImpl;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.extension.ExtendWith;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/** The console app: its navigation, workspace tabs and subtabs, related record component and global search. */
@ExtendWith(StandIn.class)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class ConsoleTest {

    private WebDriver driver;
    private LightningIntegration integration;
    /**
     * API client used only to create and query data directly, apart from the browser session; it
     * logs in with the same credentials as the browser.
     */
    private EntityPartnerTestingUtil org;

    @BeforeAll
    void login() throws Exception {
        driver = new ChromeFactoryImpl().getDriver(true);
        integration = LightningIntegration.get(driver, null);
        integration.navigation().login();
        org = new EntityPartnerTestingUtil(StandIn.url() + "/", StandIn.LOGIN, StandIn.PASSWORD, StandIn.API_VERSION);
    }

    @AfterAll
    void quitBrowser() {
        driver.quit();
    }

    /** The console with no tab open. */
    private ConsoleNavigation console(StandardObject type) {
        // Loading the console URL first brings the console up no matter which page the previous
        // test left the shared browser on.
        driver.get(StandIn.url() + "/lightning/console");
        ConsoleNavigation navigation = integration.load(ConsoleNavigation.class, type);
        // Workspace tabs stay open between tests because the browser is shared, so they are closed
        // here before any tab count is checked.
        navigation.getTabContainer().closeAllTabs();
        return navigation;
    }

    /** An account with a contact; returns the account's id. */
    private String accountWithContact(String account, String contactLastName) throws Exception {
        String id = org.createAccount(Map.of("Name", account));
        // Setting AccountId puts the contact in the account's Contacts related list, which the
        // subtab and related-record tests depend on.
        org.createContact(Map.of("FirstName", "Ann", "LastName", contactLastName, "AccountId", id));
        return id;
    }

    @Test
    void navigationMenuSelectedListLauncherAndEditor() {
        ConsoleNavigation navigation = console(CONTACT);
        navigation.selectNavMenuItem(NavItems.Contacts, ObjectHomePlace.class).getListViewManager();
        navigation.checkSelectedListName(equalTo("Contacts"));
        // Closing the only tab leaves zero tabs; clicking the selected-list item must then reopen
        // Contacts as tab 0.
        navigation.closeTab("Contacts");
        navigation.getTabContainer().waitForExpectedTabCount(0);
        navigation.clickSelectedList(ObjectHomePlace.class);
        navigation.getTabContainer().waitForExpectedTitle(0, "Contacts");

        // Opening Accounts from the launcher adds a second workspace tab next to the reopened
        // Contacts tab, hence the count of 2.
        navigation.openAppLauncher().searchAndSelect("accounts", ACCOUNT);
        assertEquals("Accounts", navigation.getSelectedListName(equalTo("Accounts")));
        navigation.getTabContainer().waitForExpectedTabCount(2);
        // The first button of the navigation editor's modal must close it, which the check for an
        // active modal below confirms.
        navigation.editNavItems().getModalAction().button(0).click();
        assertFalse(integration.setRoot(null).getElement(By.cssSelector(".uiModal.active")).isPresent(1));
    }

    @Test
    void searchOpensRecordTabsWithSubtabsAndTabActions() throws Exception {
        String account = "Console Account " + System.nanoTime();
        String contact = "Ann Tab" + System.nanoTime();
        // contact.substring(4) drops "Ann ", so for "Ann Tab123" the contact gets LastName
        // "Tab123"; with FirstName "Ann" its full name equals contact again.
        accountWithContact(account, contact.substring(4));
        ConsoleTabContainer tabs = console(ACCOUNT).getTabContainer();

        // The query is lower-cased, so this also checks that a mixed-case account name is found
        // and opened in a single new tab.
        integration.load(GlobalSearch.class).search(account.toLowerCase());
        tabs.waitForExpectedTabCount(1);
        tabs.waitForExpectedIcon(0, "standard:account");
        assertEquals(account, tabs.getActiveTab());
        assertTrue(tabs.isActiveTabFocused());
        ConsoleWorkspace workspace = tabs.getTab(account);
        assertEquals(tabs.getTabId(account), workspace.getId());
        workspace.getHighlightsPanel().checkPrimaryField(account);
        assertTrue(workspace.hasPinnedRegions());

        // Opening the first related list adds a Contacts subtab next to the account's own subtab,
        // giving two subtabs.
        workspace.getRelatedListContainer().getRelatedList(0);
        workspace.waitForExpectedSubtabCount(2);
        assertEquals("Contacts", workspace.getActiveSubtabLabel());
        assertTrue(workspace.isActiveSubtabFocused());
        // Opening the contact from that list adds a third subtab, at index 2, titled with the
        // contact's full name.
        workspace.getListViewManager().getRecordHome(contact);
        workspace.waitForExpectedTitle(2, contact);
        // Subtab "0" holds the workspace's main record, which offers no promote action; promoting
        // the contact subtab below turns it into a second workspace tab at index 1.
        assertFalse(workspace.hasSubtabAction("0", TabAction.PromoteTab));
        RecordHomePlace accountHome = workspace.getSubtab("0");
        accountHome.getHighlightsPanel().checkPrimaryField(account);
        workspace.closeSubtab("1");
        workspace.selectSubtabAction("1", TabAction.PromoteTab);
        tabs.waitForExpectedTabCount(2);
        tabs.waitForTabHighlighted(1, true);

        // The tab counts as dirty only while the inline edit holds an unsaved value; saving clears
        // the flag.
        InlineEdit edit = tabs.getTab(contact).getDetailPanel().getInlineEdit("Title");
        edit.getRecordForm().setValue("Title", "Buyer");
        assertTrue(tabs.isTabDirty(contact));
        edit.save();
        assertFalse(tabs.isTabDirty(contact));

        // Pinning the account tab swaps its menu entry to Unpin, and closing the contact tab
        // leaves the pinned account tab alone.
        tabs.selectTabActions(account, TabAction.PinTab);
        tabs.waitForExpectedPinnedTabCount(1);
        assertTrue(tabs.hasTabAction(account, TabAction.UnpinTab));
        tabs.closeTab(contact);
        tabs.waitForExpectedTabCount(1);
    }

    @Test
    void relatedRecordComponentEditsTheContactsAccount() throws Exception {
        String last = "Related" + System.nanoTime();
        accountWithContact("Related Account " + System.nanoTime(), last);
        console(CONTACT).selectNavMenuItem(NavItems.Contacts, ObjectHomePlace.class).getListViewManager().getRecordHome(last);

        RelatedRecordComponent related = integration.load(RelatedRecordComponent.class);
        // Edits the contact's account through the related record component and then reads the new
        // phone back from that same component.
        related.getInlineEdit("Account Name").setValue("Phone", "555-0199");
        related.selectAction(() -> "Save");
        integration.setRoot(By.cssSelector(".forceRelatedRecord")).getRelativeElement(By.cssSelector(".relatedRecordValue"))
                .get("the account's phone", WebElement::getText, equalTo("555-0199"));

        // Clearing the required account name and saving must fail with a page error instead of
        // saving.
        related.getInlineEdit("Account Name").setValue("Name", "");
        related.selectAction(() -> "Save");
        assertEquals(List.of("These required fields must be completed: Account Name"),
                integration.load(PageError.class).getErrorsList());
    }

    @Test
    void listViewPickerShowsTheChosenListInTheTab() throws Exception {
        String mine = "Mine " + System.nanoTime(), theirs = "Theirs " + System.nanoTime();
        org.createAccount(Map.of("Name", mine));
        // The second account is owned by another user, found by SOQL; [0] throws
        // ArrayIndexOutOfBoundsException if no such user exists.
        org.createAccount(Map.of("Name", theirs, "OwnerId",
                org.query("SELECT Id FROM User WHERE Username = 'sam.setup@stub.example'")[0].getId()));
        ConsoleNavigation navigation = console(ACCOUNT);
        // Picker entry 2 is chosen by position; the title check that follows confirms it is My
        // Accounts.
        navigation.selectNavMenuItem(NavItems.Accounts, ObjectHomePlace.class).getListViewManager()
                .getListViewPicker().open().selectItem(2);
        integration.setRoot(By.cssSelector(".consoleWorkspace")).getRelativeElement(By.cssSelector(".listViewTitle"))
                .get("the list view", WebElement::getText, containsString("My Accounts"));
        navigation.getTabContainer().waitForExpectedTabCount(1);
        // Under My Accounts only the account owned by the logged-in user may appear.
        assertTrue(integration.setRoot(null).getElement(By.cssSelector("a[title='" + mine + "']")).isPresent(1));
        assertFalse(integration.setRoot(null).getElement(By.cssSelector("a[title='" + theirs + "']")).isPresent(1));
    }
}
