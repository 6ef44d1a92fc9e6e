package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Interface that represents the Global Navigation region of the app.
 */
public interface GlobalNavigation extends WebComponent {

    AppNavBar getAppNavBar();

    /**
     * Clicks the launcher icon and returns the launcher once it has loaded.
     */
    AppLauncher openAppLauncher();
}
