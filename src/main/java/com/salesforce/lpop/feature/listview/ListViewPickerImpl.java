/*
 * Opens the list view picker by clicking the picker's own root element, then returns the
 * autocomplete menu that the click shows, loaded before use.
 */
package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;

/**
 * List view picker on homepage of list view
 */
@Locator(css = ".forceListViewPicker")
public class ListViewPickerImpl extends WebComponentImpl implements ListViewPicker {

    @Override
    public VirtualAutocompleteMenu open() {
        getPageLocator().toPageElement(getDriver()).click();
        return load(getInstance(VirtualAutocompleteMenu.class));
    }
}
