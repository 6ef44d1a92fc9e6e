package com.salesforce.lpop.feature.setupexperience;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(css = "force-aloha-page iframe")
public class SetupAlohaPageImpl extends WebComponentImpl implements SetupAlohaPage {

    /**
     * The %s placeholder is matched against the button input's name attribute.
     */
    @Locator(css = ".pbHeader input.btn[name='%s']")
    private PageElement button;

    @Override
    public void clickHeaderButton(String name) {
        this.log("Click on the header button with name: " + name);
        this.button.self().withText(name).click();
    }

    /**
     * This method is a callback that can be used when this PageObject is loaded. Often used to do additional work on
     * load, such as opening a modal, switching to an iframe, waiting for animations, loading, etc.
     */
    @Override
    public void onLoad() {
        // The page locator matches an iframe, and the buttons live in that frame's document.
        // Lookups fail unless the driver switches into it first.
        this.switchToFrame();
    }
}
