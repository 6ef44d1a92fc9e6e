/*
 * Fills in the price book modal shown while adding products: setPriceBook chooses a value from the
 * pick list and save confirms it. The locator leaves out error modals, so only the active regular
 * modal matches.
 */
package com.salesforce.lpop.feature.pipeline;

import com.salesforce.lpop.feature.component.PickList;
import com.salesforce.lpop.feature.records.DesktopPanelImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

/**
 * PriceBook modal upon adding products
 */
@Locator(css = ".uiModal.active:not(.uiModal--app-error) .panel")
public class ChoosePriceBookImpl extends DesktopPanelImpl implements ChoosePriceBook {
    @Component
    private PickList priceBook;

    @Locator(css = "button.uiButton")
    private PageElement buttons;

    @Override
    public void save() {
        log("Click save");
        // Save is found by its place among the modal buttons, so a change in button order changes
        // what this clicks.
        buttons.index(1).click();
    }

    @Override
    public void setPriceBook(String priceBookValue) {
        // The list is expanded first so its options can be picked.
        priceBook.expand();
        priceBook.pickListOption(priceBookValue);
    }
}
