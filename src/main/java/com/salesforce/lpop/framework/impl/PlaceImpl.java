/*
 * Page object reachable by URL. After its parameters are set, it derives a navigation URL and a
 * validation URL from the class's @NavigationUrl annotation. navigate opens the full URL and waits
 * for the current URL to match, and onLoad waits for the same match.
 */
package com.salesforce.lpop.framework.impl;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.salesforce.lpop.framework.api.Place;
import com.salesforce.webutils.annotations.NavigationUrl;
import com.salesforce.webutils.parameters.PageParameter;

import java.util.Map;
import java.util.regex.Pattern;

import org.openqa.selenium.WebDriver;

/**
 * Base implementation for pages with URL.
 *
 */
public class PlaceImpl extends WebComponentImpl implements Place {
    private String validationUrl;
    private String navigationUrl;

    @Override
    public void bootstrapParameters(Map<String, Object> parameters) {
        super.bootstrapParameters(parameters);
        NavigationUrl navigation = getClass().getAnnotation(NavigationUrl.class);
        // A place class without the annotation throws IllegalArgumentException as soon as the
        // controller bootstraps it.
        Preconditions.checkArgument(navigation != null, "Place requires NavigationUrl annotation");
        navigationUrl = applyParameter(navigation.url());
         // An empty landing makes the validation URL the same as the navigation URL.
         if (!Strings.isNullOrEmpty(navigation.landing())) {
             validationUrl = applyParameter(navigation.landing());
         } else {
             validationUrl = navigationUrl;
         }
    }

    private String applyParameter(String url) {
        // A url of /r/%s/view with NAVIGATION_PARAMETER 001 gives /r/001/view; a url without %s is
        // returned unchanged.
        if (url.contains("%s")) {
            return String.format(url, getParameter(PageParameter.Type.NAVIGATION_PARAMETER));
        }
        return url;
    }

    private boolean checkUrl(WebDriver driver) {
        // Passes when the current URL contains validationUrl as text or matches it entirely as a
        // regular expression, so a landing can be written as a pattern.
        return driver.getCurrentUrl().contains(validationUrl)
            || Pattern.matches(validationUrl, driver.getCurrentUrl());
    }

    @Override
    public String getAbsoluteUrl() {
        // The relative navigation URL is joined with the controller's base URL, so setUrl must
        // have run.
        return getPageController().fullUrl(navigationUrl);
    }

    @Override
    public void navigate() {
        String fullUrl = getAbsoluteUrl();
        wait(String.format(
            "navigateToObjectHome to url [%s]", fullUrl),
            driver -> {
                driver.get(fullUrl);
                return checkUrl(driver);
            });
        onLoad();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        wait(String.format("wait for url to match [%s]", validationUrl),
            this::checkUrl);
    }
}
