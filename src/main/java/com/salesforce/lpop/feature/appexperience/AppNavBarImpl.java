/*
 * Wraps the top navigation bar. It clicks a named object link and checks the resulting URL, opens
 * the nav-bar editor as a DesktopPanel, and produces per-item AppNavBarItem children that carry
 * the NavItem as a page parameter.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.driver.FluentWaitUtils;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.parameters.PageParameter;

import org.openqa.selenium.WebDriverException;

@Locator(css = ".oneAppNavContainer")
public class AppNavBarImpl extends WebComponentImpl implements AppNavBar {

    /**
     * The %s placeholder takes the link title; clickObject hands it the item's getName() value,
     * not its label.
     */
    @Locator(css = "a[title='%s']")
    private PageElement menuLink;

    @Locator(css = "li.editGlobalNav button")
    private PageElement editNavigationButton;

    @Locator(name = "app.navigation.item")
    private PageElement navigationBarMenuItem;

    @Override
    public DesktopPanel editNavBar() {
        log("Edit navigation bar");
        editNavigationButton.click();
        return load(getInstance(DesktopPanel.class));
    }

    @Override
    public AppNavBarItem getItem(NavItem item) {
        // The NavItem travels as a PARAMETER page parameter, which AppNavBarItemImpl.click() reads
        // back. An item that is itself a page parameter (an object type) is also handed on, so the
        // place the item opens gets it.
        PageParameter navItem = PageParameter.from(PageParameter.Type.PARAMETER, item);
        return load(item instanceof PageParameter
                ? getChildInstance(AppNavBarItem.class, navItem, (PageParameter) item)
                : getChildInstance(AppNavBarItem.class, navItem));
    }

    @Override
    public void clickObject(NavItem object) {
        log("Navigate to " + object.getName());
        // For NavItems.Accounts this searches with the name Account, whereas AppNavBarItemImpl
        // matches on the label Accounts.
        final PageElement menuItem = withText(menuLink, object.getName());
        final String url = "/list";
        menuItem.log("click menu and wait till navigated to landing page");
        // The click, a fixed 3000 ms pause and the URL check run as one action; if the URL still
        // lacks /list, a WebDriverException reports that the list view was not reached.
        menuItem.perform(webElement -> {
            webElement.click();
            FluentWaitUtils.sleep(3000L);
            if (!getDriver().getCurrentUrl().contains(url)) {
                throw new WebDriverException("Url is not as expected");
            }
        });
    }
}
