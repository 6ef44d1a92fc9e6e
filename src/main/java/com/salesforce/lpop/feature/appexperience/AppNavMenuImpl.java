package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

/**
 * The console's navigation menu: the selected item with the trigger that opens the list of items,
 * which ends with the entry that edits them.
 */
@Locator(css = ".navMenuButton")
public class AppNavMenuImpl extends WebComponentImpl implements AppNavMenu {

    @Locator(css = ".navMenuTrigger")
    private PageElement trigger;

    /**
     * %s is the item's label, which its title carries.
     */
    @Locator(css = ".navMenu a.navMenuItem[title='%s']")
    private PageElement menuItem;

    @Locator(css = ".navMenu a.navMenuEdit")
    private PageElement editItem;

    @Override
    public void clickItem(String item) {
        log("Select navigation menu item " + item);
        trigger.click();
        menuItem.withText(item).click();
    }

    @Override
    public DesktopPanel editNavBar() {
        log("Edit navigation menu items");
        trigger.click();
        editItem.click();
        return load(getInstance(DesktopPanel.class));
    }
}
