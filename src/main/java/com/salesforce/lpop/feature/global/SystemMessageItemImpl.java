/*
 * Represents a single system message item, whose locator takes an id parameter. clickLink logs the
 * action, waits until the link is shown, and clicks it.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.parameters.PageParameter;

import org.openqa.selenium.WebElement;

/**
 * System message item
 */
@Locator(name = "system.message.item")
@Parameters(type = PageParameter.Type.LOCATOR_PARAMETER)
public class SystemMessageItemImpl extends WebComponentImpl implements SystemMessageItem {

    @Locator(name = "action.link")
    PageElement systemMessageLink;

    @Override
    public void clickLink() {
        log("Click the link on the system message item");
        // Clicking waits for the link to be displayed first; if it never shows, the wait fails
        // with this message instead of clicking a hidden element.
        systemMessageLink.wait("System message link not present", WebElement::isDisplayed).click();
    }
}
