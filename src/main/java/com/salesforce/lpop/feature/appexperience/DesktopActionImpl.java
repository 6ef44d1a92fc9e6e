/*
 * Clicks record actions by label. A visible button is used when present; otherwise the overflow
 * trigger is opened and DesktopActionsOverflowMenu picks the item. Methods taking a class then
 * load that place, and the rest return this for chaining.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

@Locator(name = "desktop.action.locator")
public class DesktopActionImpl extends WebComponentImpl implements DesktopAction {

    @Locator(name = "action.button")
    private PageElement actionButton;

    @Locator(name = "action.trigger")
    private PageElement actionTrigger;

    @Override
    public DesktopAction clickAction(final ActionItem actionItem) {
        // Goes through the label lookup, so it gains the overflow fallback that the nextPlace
        // overload below lacks, because that overload clicks only visible buttons.
        return getAction(actionItem.getLabel());
    }

    @Override
    public <T extends WebComponent> T clickAction(final ActionItem actionItem, final Class<T> nextPlace) {
        actionButton.withText(actionItem.getLabel())
                .click();
        return load(getInstance(nextPlace));
    }

    @Override
    public void open() {
        actionTrigger.click();
    }

    @Override
    @Deprecated
    public DesktopAction getAction(final String label) {
        // isPresent(1) decides the branch: a visible button labelled, for example, Edit is clicked
        // directly; otherwise the overflow menu route is taken.
        if (actionButton.withText(label)
                .isPresent(1)) {
            actionButton.withText(label)
                    .click();
        } else {
            open();
            getOverflowMenu().getAction(label);
        }
        return this;
    }

    @Override
    @Deprecated
    public <T extends WebComponent> T getAction(final String label, final Class<T> nextPlace) {
        getAction(label);
        return load(getInstance(nextPlace));
    }

    private DesktopActionsOverflowMenu getOverflowMenu() {
        return load(getInstance(DesktopActionsOverflowMenu.class));
    }
}
