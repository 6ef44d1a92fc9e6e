package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Responsible for the global navigation menu in the application top bar.
 */
public interface AppNavBar extends WebComponent {

    /**
     * Clicks the link matching the item's name, then requires the landing URL to contain "/list".
     */
    void clickObject(NavItem item);

    AppNavBarItem getItem(NavItem item);

    DesktopPanel editNavBar();
}
