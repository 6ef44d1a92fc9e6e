package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * List view picker on homepage of list view
 */
public interface ListViewPicker extends WebComponent {

    /**
     * Opens autocomplete menu
     *
     */
    VirtualAutocompleteMenu open();
}
