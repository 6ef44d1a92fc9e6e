/*
 * Logs out from the user profile panel. It clicks the panel's logout link, then builds a LoginPage
 * and loads it as the next page object.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.global.LoginPage;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = ".userProfilePanel")
public class UserProfileCardImpl extends WebComponentImpl
    implements UserProfileCard {

  @Locator(css = "a.logout")
  private PageElement logoutLink;

  @Override
  public LoginPage logout() {
    log("Log out");
    logoutLink.click();
    // The login page is loaded only after the click, because logging out is what leads to it.
    return load(getInstance(LoginPage.class));
  }
}
