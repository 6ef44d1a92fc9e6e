/*
 * Declares the user profile panel, whose logout action leads to the login page.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.global.LoginPage;
import com.salesforce.lpop.framework.api.WebComponent;

public interface UserProfileCard extends WebComponent {

  public LoginPage logout();
}
