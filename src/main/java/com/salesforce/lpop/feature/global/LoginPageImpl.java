/*
 * Represents the login page. It fills in the email and password fields and submits the form.
 * navigate opens the page's absolute URL inside a wait and then runs the load hook, which prepares
 * the page before a login.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.impl.PlaceImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.NavigationUrl;
import com.salesforce.webutils.element.PageElement;

/**
 * Login page
 */
@Locator(css = "div#content")
@NavigationUrl(url = "")
public class LoginPageImpl extends PlaceImpl implements LoginPage {

    @Locator(css = "input[type='email']")
    private PageElement emailBox;
    @Locator(css = "input[type='password']")
    private PageElement passwordBox;
    @Locator(css = "input#Login")
    private PageElement submitButton;

    @Override
    public void login(String username, String password) {
        // Only the username goes to the log; the password is never written out.
        log(String.format("Login as [%s]", username));
        emailBox.enterText(username);
        passwordBox.enterText(password);
        submitButton.click();
    }

    @Override
    public void navigate() {
        final String fullUrl = getAbsoluteUrl();
        // The lambda returns true, so the wait ends as soon as driver.get completes.
        wait(String.format("navigate to url [%s]", fullUrl), (driver -> {
            driver.get(fullUrl);
            return true;
        }));

        // onLoad runs after the browser has moved, so load checks see the login page and not the
        // previous one.
        onLoad();
    }
}
