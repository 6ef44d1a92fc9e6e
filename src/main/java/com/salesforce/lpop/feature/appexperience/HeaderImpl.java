/*
 * Operates the page header. A header button is found by resolving its HeaderButton resource key
 * and placing the result into the dropdown-trigger selector, then clicked. The setup gear path
 * also checks for a setup menu item before loading SetupGearMenu as a child. The search input is a
 * component field returned as held.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.searchexperience.SearchInputDesktop;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriverException;

@Locator(css = ".oneHeader")
public class HeaderImpl extends WebComponentImpl implements Header {

    /**
     * The %s takes the resolved resource, so the selector becomes .slds-dropdown-trigger followed
     * by that value.
     */
    @Locator(css = ".slds-dropdown-trigger %s")
    PageElement headerButton;

    @Component
    private SearchInputDesktop globalSearch;

    @Override
    public <T extends WebComponent> T clickHeaderButton(final Class<T> nextPlace, final HeaderButton headerButton) {
        log("Click on the header button: " + headerButton.name());
        this.headerButton.withText(getResource(headerButton.getLocator())).click();
        return load(getChildInstance(nextPlace));
    }

    @Override
    public SearchInputDesktop getSearch() {
        return globalSearch;
    }

    @Override
    public SetupGearMenu expandSetupMenu() {
        log("Click setup Gear till menu expanded");
       headerButton
                .withText(getResource(HeaderButton.SETUP.getLocator()))
                .perform(we -> {
                    // The click and the menu check run together inside perform, and the
                    // WebDriverException marks the expansion as failed.
                    we.click();

                    if (getDriver().findElement(By.cssSelector(".onesetupSetupMenuItem")) == null) {
                        throw new WebDriverException("Setup menu item not found");
                    }
                });
        log("Setup menu expanded");
        return load(getChildInstance(SetupGearMenu.class));
    }
}
