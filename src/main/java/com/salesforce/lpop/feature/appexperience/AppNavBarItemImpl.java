/*
 * Acts on one navigation-bar entry whose NavItem arrives as the PARAMETER page parameter set by
 * AppNavBarImpl.getItem. Direct clicks and focus find the anchor whose title equals the item's
 * label inside this component's root. Dropdown clicks open the trigger, wait for the item list to
 * fill, then click the first entry containing the given text. The overloads taking a class click
 * first, then load that place.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.api.Place;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.parameters.PageParameter;

import org.hamcrest.Matcher;
import org.hamcrest.Matchers;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;

@Locator(name = "app.navigation.item")
@Parameters(type = PageParameter.Type.PARAMETER)
public class AppNavBarItemImpl extends WebComponentImpl implements AppNavBarItem {

    @Locator(css = "one-app-nav-bar-item-dropdown")
    private PageElement dropdownTrigger;

    @Locator(name = "app.navigation.item.dropdown")
    private PageElement dropdownItem;

    @Override
    public void click() {
        final NavItem item = getParameter(PageParameter.Type.PARAMETER, NavItem.class);
        final String label = item.getLabel();
        log("Click navigation menu item with label" + label);
        // The label becomes the selector, e.g. a[title='Accounts'] for NavItems.Accounts, searched
        // under this item's root.
        getPageLocator()
                .toPageElement(getDriver())
                .subElement(By.cssSelector(String.format("a[title='%s']", label)))
                .click();
    }

    @Override
    public <P extends Place> P click(final Class<P> nextView) {
        click();
        return load(getInstance(nextView));
    }

    @Override
    public void clickDropdownItem(final String text) {
        openDropDown();
        // containsString gives a partial match: the text Acc picks the first dropdown entry whose
        // text includes Acc, such as Accounts.
        clickDropdownItem(Matchers.containsString(text));
    }

    private void clickDropdownItem(final Matcher<String> text) {
        dropdownItem.findFirst(we -> text.matches(we.getText())).click();
    }

    private void openDropDown() {
        // greaterThan(1) requires at least two dropdown entries before the wait is satisfied, so a
        // list still showing a single entry keeps it waiting.
        openDropDown(Matchers.greaterThan(1));
    }

    private void openDropDown(final Matcher<Integer> expectedItems) {
        dropdownTrigger.click();
        dropdownTrigger
                .assertWaitProperty("wait till dropdown items are loaded",
                        expectedItems,
                        we -> we.findElements(getByResource("app.navigation.item.dropdown")).size());
    }

    @Override
    public <P extends Place> P clickDropdownItem(final String text, final Class<P> nextView) {
        clickDropdownItem(text);
        return load(getInstance(nextView));
    }

    @Override
    public void focus() {
        final String label = getParameter(PageParameter.Type.PARAMETER, NavItem.class).getLabel();
        log("Focus navigation menu item with label " + label);
        // Focus is set through JavaScript on the anchor instead of clicking it, so nothing is
        // opened.
        getPageLocator()
                .toPageElement(getDriver())
                .subElement(By.cssSelector(String.format("a[title='%s']", label)))
                .perform(we -> ((JavascriptExecutor) getDriver()).executeScript("arguments[0].focus()", we));
    }
}
