/*
 * Gives access to the global navigation region. The nav bar field is handed back as held and is
 * never assigned in this class; the app launcher waffle is clicked before an AppLauncher component
 * is loaded.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(name = "global.navigation")
public class GlobalNavigationImpl extends WebComponentImpl implements GlobalNavigation {

    @Component(isRelative = false)
    private AppNavBar navigationBar;

    @Locator(name = "applauncher.waffle")
    private PageElement appLauncherWaffle;

    @Override
    public AppNavBar getAppNavBar() {
        return navigationBar;
    }

    @Override
    public AppLauncher openAppLauncher() {
        log("Click the App launcher waffle in Global Nav");
        appLauncherWaffle.click();
        return load(getInstance(AppLauncher.class));
    }

}
