/*
 * Drives the console navigation panel in browser tests. It reads and checks the selected list
 * item's text, clicks that item, opens the app launcher, and routes menu choices and tab closing
 * to child components. Each action that leads elsewhere clicks first and then builds and loads the
 * target page object, so callers get a component that is ready to use. The nav menu and the tab
 * container are built anew on every call rather than kept in fields.
 */
package com.salesforce.lpop.feature.consoleexperience;

import com.salesforce.lpop.feature.appexperience.AppLauncher;
import com.salesforce.lpop.feature.appexperience.AppNavMenu;
import com.salesforce.lpop.feature.appexperience.NavItem;
import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.framework.api.Place;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import org.hamcrest.Matcher;

/**
 * Console navigation panel
 */
@Locator(name = "one.console.nav")
public class ConsoleNavigationImpl extends WebComponentImpl implements ConsoleNavigation {

    @Locator(name = "selected.list.item")
    private PageElement selectedList;

    @Locator(css = "button.salesforceIdentityAppLauncherHeader")
    private PageElement appLauncherWaffle;

    @Override
    public void checkSelectedListName(final Matcher<String> expectedResult) {
        // The text comes from the element's textContent, and the assertion keeps retrying until
        // the matcher passes or the wait gives up with this message.
        selectedList.assertWaitProperty("Console nav has the proper item selected",
                                        expectedResult,
                                        e -> e.getAttribute("textContent"));
    }

    @Override
    public String getSelectedListName(final Matcher<String> expectedResult) {
        // Unlike checkSelectedListName, this waits for the same kind of match and then hands back
        // the text that satisfied it.
        return selectedList.get("Console panel should have expected item",
                                e -> e.getAttribute("textContent"),
                                expectedResult);
    }

    /**
     * Click on the list item which should already be selected
     */
    @Override
    public <P extends Place> P clickSelectedList(final Class<P> page) {
        selectedList.click();
        // The click has to happen before the load, so the page object is bound to what the
        // selected list opens.
        return load(getInstance(page));
    }

    /**
     * Return the Tab Container
     */
    @Override
    public ConsoleTabContainer getTabContainer() {
        return load(getChildInstance(ConsoleTabContainer.class));
    }

    /**
     * Open App Launcher window
     */
    @Override
    public AppLauncher openAppLauncher() {
        appLauncherWaffle.click();
        return load(getInstance(AppLauncher.class));
    }

    /**
     * A new AppNavMenu is created and loaded on every call, so every menu action works against the
     * current state of the page.
     */
    private AppNavMenu getAppNavMenu() {
        return load(getInstance(AppNavMenu.class));
    }

    @Override
    public DesktopPanel editNavItems() {
        return getAppNavMenu().editNavBar();
    }

    @Override
    public <P extends Place> P selectNavMenuItem(String item, Class<P> clazz) {
        // Clicks the menu entry by its visible label and then loads the requested place class.
        getAppNavMenu().clickItem(item);
        return load(getInstance(clazz));
    }

    /**
     * Click on a navigation item
     *
     * @param item a navigation item to be clicked
     * @return will return a place hosting the content associated with the clicked item
     */
    @Override
    public <P extends Place> P selectNavMenuItem(NavItem item, Class<P> clazz) {
        // Delegates by label, so two NavItem values with the same label select the same entry.
        return selectNavMenuItem(item.getLabel(), clazz);
    }

    /**
     * Close list item tab
     */
    @Override
    public void closeTab(final String listItem) {
        // Loads the tab container first and then closes the tab whose label matches.
        getTabContainer().closeTab(listItem);
    }

}
