/*
 * Declares a toast notification whose message is read back under a Hamcrest matcher.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.api.WebComponent;

import org.hamcrest.Matcher;

public interface Toast extends WebComponent {

  public String getMessage(Matcher<String> matcher);
}
