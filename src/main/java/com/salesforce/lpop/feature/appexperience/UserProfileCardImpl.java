package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.global.LoginPage;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;

/**
 * Bound to the element matching .userProfilePanel on the page.
 */
@Locator(css = ".userProfilePanel")
public class UserProfileCardImpl extends WebComponentImpl
    implements UserProfileCard {

  @Override
  public LoginPage logout() {
    return null;
  }
}
