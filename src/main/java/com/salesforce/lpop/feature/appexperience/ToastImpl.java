/*
 * Reads the text of the message element inside a toast container and returns it, with the caller's
 * Hamcrest matcher passed along to check it.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import org.hamcrest.Matcher;
import org.openqa.selenium.WebElement;

@Locator(css = "div.forceToastMessage")
public class ToastImpl extends WebComponentImpl implements Toast {

  @Locator(css = ".toastMessage")
  PageElement toastMessage;

  @Override
  public String getMessage(Matcher<String> matcher) {
    // The first argument is the log label for this check, and getText supplies the visible text
    // that the matcher judges.
    return toastMessage.get("assert message",
        WebElement::getText, matcher);
  }
}
