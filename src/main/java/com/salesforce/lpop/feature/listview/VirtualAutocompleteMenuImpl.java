/*
 * Selects options in the open list view picker menu by their position, returning itself so several
 * selections can be chained.
 */
package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

/**
 * Menu with possible actions for list views
 */
@Locator(css = ".listViewPickerPanel.open")
public class VirtualAutocompleteMenuImpl extends WebComponentImpl implements VirtualAutocompleteMenu {
    /**
     * Matches the link in every option row; selectItem narrows it to one with index.
     */
    @Locator(css = "li.forceVirtualAutocompleteMenuOption a")
    PageElement pickerOption;

    @Override
    public VirtualAutocompleteMenu selectItem(int indexOfOption) {
        pickerOption.index(indexOfOption).click();
        return this;
    }
}
