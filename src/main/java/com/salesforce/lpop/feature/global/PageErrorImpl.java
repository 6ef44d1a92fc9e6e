/*
 * Reads error texts from the page error component. Each getter passes a CSS selector to one
 * helper, which searches only inside this component's root.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

@Locator(css = ".forcePageError")
public class PageErrorImpl extends WebComponentImpl implements PageError {
    @Override
    public List<String> getGenericErrorMessages() {
        return texts(".genericNotification");
    }
    @Override
    public List<String> getErrorsList() {
        return texts(".errorsList li");
    }

    /**
     * Resolves the component's root element, finds every descendant that matches css, and maps
     * each to its visible text; when nothing matches, the result is an empty list.
     */
    private List<String> texts(String css) {
        return getPageLocator().toPageElement(getDriver()).get(we -> we.findElements(By.cssSelector(css)).stream()
                .map(WebElement::getText).collect(Collectors.toList()));
    }
}
