package com.salesforce.lpop.feature.consoleexperience;

import com.salesforce.lpop.feature.appexperience.AppLauncher;
import com.salesforce.lpop.feature.appexperience.NavItem;
import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.framework.api.Place;
import com.salesforce.lpop.framework.api.WebComponent;

import org.hamcrest.Matcher;

/**
 * Console navigation panel
 */
public interface ConsoleNavigation extends WebComponent {

    /**
     * Asserts, with waiting, that the text content of the currently selected list item satisfies
     * the matcher.
     */
    void checkSelectedListName(Matcher<String> expectedResult);

    /**
     * Returns the selected list item's text content once it satisfies the matcher, so callers get
     * a value that already passed the check.
     */
    String getSelectedListName(Matcher<String> expectedResult);

    /**
     * Click on the list item which should already be selected
     */
    <P extends Place> P clickSelectedList(Class<P> page);

    /**
     * Return the Tab Container
     */
    ConsoleTabContainer getTabContainer();

    /**
     * Open App Launcher window
     */
    AppLauncher openAppLauncher();

    /**
     * Click on a navigation menu item
     *
     * @param navigationItem - a string representing navigation item
     * @return will return a place hosting the content associated with the clicked item
     */
    <P extends Place> P selectNavMenuItem(String navigationItem, Class<P> clazz);

    /**
     * Click on a navigation menu item
     *
     * @param navigationItem - a navigation item to be clicked
     * @return will return a place hosting the content associated with the clicked item
     */
    <P extends Place> P selectNavMenuItem(NavItem navigationItem, Class<P> clazz);

    /**
     * Close list item tab
     */
    void closeTab(final String listItem);

    /**
     * Opens the editor for the navigation bar items and returns the panel that hosts it.
     */
    DesktopPanel editNavItems();
}
