/*
 * Drives one tab bar through CSS lookups scoped to this component's root, so workspace tabs and
 * subtabs never mix. A tab is resolved either by label, through the title-matched locator, or by
 * position, as the nth .tabItem under the root. Before acting, select, closeTab and the action
 * helpers reveal the tab from the overflow menu and read its data-tab-id, so the wait after a
 * click can find it by id. These helpers take a resolved PageElement and are package-private,
 * which lets ConsoleWorkspaceImpl drive subtabs by position. The waitFor methods poll one tab's
 * value until a Hamcrest matcher accepts it.
 */
package com.salesforce.lpop.feature.consoleexperience;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import java.util.Arrays;
import java.util.function.Function;
import java.util.function.Predicate;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

/**
 * Bar of workspace tabs (under the console navigation) or of a workspace's subtabs (under the
 * workspace). Tabs past the bar's width sit in its overflow menu and are revealed before use; a tab
 * is found by its label (title) or by its position, pinned tabs first.
 */
@Locator(css = ".tabContainer")
public class ConsoleTabContainerImpl extends WebComponentImpl implements ConsoleTabContainer {

    /**
     * Class that every tab carries, pinned or not; the count, the positional lookup and the
     * id-based waits all build on it.
     */
    private static final String TAB = ".tabItem";

    /**
     * Used by every label-based public method through tab(String).
     */
    @Locator(css = ".tabItem[title='%s']")
    private PageElement tabWithLabel;

    @Locator(css = ".tabItem.slds-is-active")
    private PageElement activeTab;

    /**
     * The trigger toggles the popup, so openOverflow and closeOverflow check the popup's
     * visibility before clicking.
     */
    @Locator(css = ".tabOverflow > button")
    private PageElement overflowTrigger;

    @Locator(css = ".tabOverflow > .popup")
    private PageElement overflowMenu;

    /**
     * Resolved again on each call from the component's own locator, so each lookup searches only
     * this bar and sees the current page.
     */
    private PageElement root() {
        return getPageLocator().toPageElement(getDriver());
    }

    /**
     * Position among .tabItem elements under the root, in document order; closeAllTabs walks it
     * from count - 1 down to 0.
     */
    PageElement tab(int index) {
        return root().subElement(By.cssSelector(TAB), index);
    }

    private PageElement tab(String label) {
        return tabWithLabel.withText(label);
    }

    /**
     * Compares whole class tokens, so "tabItem dirty" matches "dirty" but "tabItem dirtyFlag" does
     * not.
     */
    private static boolean hasClass(WebElement element, String name) {
        return Arrays.asList(element.getAttribute("class").split("\\s+")).contains(name);
    }

    /**
     * Reads a yes/no fact of the element; a plain false from get would keep its wait polling.
     */
    static boolean is(PageElement element, Predicate<WebElement> fact) {
        return Boolean.parseBoolean(element.get(we -> String.valueOf(fact.test(we))));
    }

    /**
     * Reads the count once; waitForExpectedTabCount is the variant that polls for a number.
     */
    private int count(String css) {
        return root().get(we -> we.findElements(By.cssSelector(css)).size());
    }

    /**
     * Only displayed matches count, so a popup that is present but hidden reads as not shown.
     */
    private boolean shown(String css) {
        return is(root(), we -> we.findElements(By.cssSelector(css)).stream().anyMatch(WebElement::isDisplayed));
    }

    /**
     * Opens the overflow menu when the tab sits in it.
     */
    private PageElement reveal(PageElement tab) {
        // A tab that is present but not displayed is treated as sitting in the overflow menu.
        if (!is(tab, WebElement::isDisplayed)) {
            openOverflow();
        }
        return tab;
    }

    /**
     * The id stays fixed while a tab's position and label change, so the waits after select and
     * close key on it.
     */
    private String id(PageElement tab) {
        return tab.get(we -> we.getAttribute("data-tab-id"));
    }

    /**
     * Clicks the tab and waits till the page shows it active.
     */
    void select(PageElement tab) {
        // The id is read first, after revealing the tab, because the wait needs it once the click
        // has changed the page.
        String id = id(reveal(tab));
        tab.subElement(By.cssSelector(".tabHeader")).click();
        // Searches the whole page for an active tab with that id, so the wait holds even if the
        // clicked element was re-rendered.
        wait("tab " + id + " is active", d -> !d.findElements(By.cssSelector(TAB + ".slds-is-active[data-tab-id='" + id + "']")).isEmpty());
    }

    void closeTab(PageElement tab) {
        // Captured before the click: once the tab is gone there is nothing left to read it from.
        String id = id(reveal(tab));
        log("Close tab " + id);
        tab.subElement(By.cssSelector(".tabClose")).click();
        // Ends only when no tab with that id remains anywhere on the page.
        wait("tab " + id + " is closed", d -> d.findElements(By.cssSelector(TAB + "[data-tab-id='" + id + "']")).isEmpty());
    }

    /**
     * Returns the same tab so callers can chain the action lookup onto it once the menu is
     * displayed.
     */
    private PageElement openActions(PageElement tab) {
        reveal(tab).subElement(By.cssSelector(".tabActions")).click();
        tab.subElement(By.cssSelector(".tabActionMenu")).wait("tab action menu is open", WebElement::isDisplayed);
        return tab;
    }

    /**
     * For an action named X this builds ".tabActionMenu a[title='X']", looked up inside the tab.
     */
    private static By action(TabAction action) {
        return By.cssSelector(String.format(".tabActionMenu a[title='%s']", action.getName()));
    }

    void selectTabActions(PageElement tab, TabAction tabAction) {
        log("Tab action " + tabAction.getName());
        openActions(tab).subElement(action(tabAction)).click();
    }

    boolean hasTabAction(PageElement tab, TabAction tabAction) {
        boolean present = openActions(tab).subElement(action(tabAction)).isPresent(1);
        // Clicks the trigger again to dismiss the menu that openActions left open, after the
        // answer has been read.
        tab.subElement(By.cssSelector(".tabActions")).click();
        return present;
    }

    /**
     * The wait's description reads like "tab 2 title" and names the tab index and the checked
     * value.
     */
    private <T> void waitFor(int index, String what, Matcher<T> matcher, Function<WebElement, T> value) {
        tab(index).get(String.format("tab %d %s", index, what), value, matcher);
    }

    @Override
    public boolean hasOverflow() {
        return shown(".tabOverflow");
    }

    @Override
    public String getActiveTab() {
        return activeTab.get(we -> we.getAttribute("title"));
    }

    @Override
    public boolean isActiveTabFocused() {
        // Compares the active tab's header with the driver's focused element; it goes through is,
        // so a mismatch returns false.
        return is(activeTab, we -> we.findElement(By.cssSelector(".tabHeader")).equals(getDriver().switchTo().activeElement()));
    }

    @Override
    public void openOverflow() {
        // Clicks only when the popup is hidden, because a click on an open menu would close it;
        // the wait runs either way.
        if (!shown(".tabOverflow > .popup")) {
            overflowTrigger.click();
        }
        overflowMenu.wait("overflow menu is open", WebElement::isDisplayed);
    }

    @Override
    public void closeOverflow() {
        // Mirrors openOverflow: clicks only while the popup is shown.
        if (shown(".tabOverflow > .popup")) {
            overflowTrigger.click();
        }
        overflowMenu.wait("overflow menu is closed", we -> !we.isDisplayed());
    }

    @Override
    public String getTabId(String tabLabel) {
        return id(tab(tabLabel));
    }

    @Override
    public boolean isTabDirty(String tabLabel) {
        return is(tab(tabLabel), we -> hasClass(we, "dirty"));
    }

    @Override
    public void closeTab(String tabLabel) {
        closeTab(tab(tabLabel));
    }

    @Override
    public ConsoleWorkspace getTab(String tabLabel) throws Exception {
        select(tab(tabLabel));
        return load(getInstance(ConsoleWorkspace.class));
    }

    @Override
    public void selectTabActions(String tabLabel, TabAction tabAction) {
        selectTabActions(tab(tabLabel), tabAction);
    }

    @Override
    public int getNumberOfTabs() {
        return count(TAB);
    }

    @Override
    public boolean hasTabAction(String label, TabAction action) throws Exception {
        return hasTabAction(tab(label), action);
    }

    @Override
    public void waitForExpectedTabCount(int expectedCount) {
        root().get("wait for tab count", we -> we.findElements(By.cssSelector(TAB)).size(), Matchers.equalTo(expectedCount));
    }

    @Override
    public void waitForExpectedPinnedTabCount(int expectedCount) {
        root().get("wait for pinned tab count", we -> we.findElements(By.cssSelector(TAB + ".pinned")).size(),
                Matchers.equalTo(expectedCount));
    }

    @Override
    public void waitForExpectedTitle(int index, String expectedTitle) {
        waitFor(index, "title", Matchers.equalTo(expectedTitle), we -> we.getAttribute("title"));
    }

    @Override
    public void waitForExpectedIcon(int index, String expectedIcon) {
        waitFor(index, "icon", Matchers.equalTo(expectedIcon),
                we -> we.findElement(By.cssSelector(".tabIcon")).getAttribute("icon-name"));
    }

    @Override
    public void waitForExpectedTitlePrefix(int index, String expectedTitlePrefix) {
        waitFor(index, "title prefix", Matchers.startsWith(expectedTitlePrefix), we -> we.getAttribute("title"));
    }

    @Override
    public void waitForExpectedTitleContent(int index, String expectedTitleContent) {
        waitFor(index, "title content", Matchers.containsString(expectedTitleContent), we -> we.getAttribute("title"));
    }

    @Override
    public void waitForTabHighlighted(int index, boolean isHighlighted) {
        // hasClass is turned into "true" or "false" so that the matcher can compare it with the
        // expected flag as text.
        waitFor(index, "highlighted", Matchers.equalTo(String.valueOf(isHighlighted)),
                we -> String.valueOf(hasClass(we, "slds-is-active")));
    }

    @Override
    public void waitForTabContainerActive() {
        // The predicate always holds, so this waits only until an element with the active-tab
        // class is found.
        activeTab.wait("tab container has an active tab", we -> true);
    }

    /**
     * Closes the tabs from the last one; closing a workspace's first subtab closes the workspace.
     */
    @Override
    public void closeAllTabs() {
        // Going from the last index down keeps the lower indices valid while tabs disappear; with
        // 3 tabs it closes 2, then 1, then 0.
        for (int i = getNumberOfTabs() - 1; i >= 0; i--) {
            closeTab(tab(i));
        }
    }
}
