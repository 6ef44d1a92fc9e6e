/*
 * Drives the setup gear menu, found as the visible menu list, whose items share one locator and
 * are picked by index. Opening setup clicks the first item in a new browser tab, then loads a
 * SetupNodePlace as the next page object.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.setupexperience.SetupNodePlace;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".uiMenuList.visible")
public class SetupGearMenuImpl extends WebComponentImpl
    implements SetupGearMenu {

  @Locator(css = ".onesetupSetupMenuItem")
  PageElement listItem;

  @Override
  public void clickListItem(int index) {
    log("Click the menu item at index " + index);
    // The index selects one match of the shared item locator.
    listItem.index(index).click();
  }

  @Override
  public SetupNodePlace getSetupApp() {
    newBrowserTab(c -> clickListItem(0));
    return load(getInstance(SetupNodePlace.class));
  }
}
