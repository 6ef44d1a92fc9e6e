/*
 * Clicks an entry in the visible actions dropdown list by finding the menu item whose title
 * matches the label, then returns itself so that further entries can be chosen.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".forceActionsDropDownMenuList.visible")
public class DesktopActionsOverflowMenuImpl extends WebComponentImpl implements DesktopActionsOverflowMenu {

    @Locator(css = "a[role='menuitem'][title='%s']")
    PageElement menuItem;

    @Override
    public DesktopActionsOverflowMenu getAction(final String label) {
        log("Click on the action with label " + label);
        menuItem.withText(label).click();
        return this;
    }
}
