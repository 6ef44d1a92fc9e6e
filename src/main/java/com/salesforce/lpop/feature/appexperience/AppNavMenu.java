/*
 * Contract for a navigation menu: click an item by its text and open the nav-bar editor.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.framework.api.WebComponent;

public interface AppNavMenu extends WebComponent {

    void clickItem(String item);

    DesktopPanel editNavBar();
}
