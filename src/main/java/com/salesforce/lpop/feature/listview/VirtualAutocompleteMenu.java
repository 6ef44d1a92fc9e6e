package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Menu with possible actions for list views
 */
public interface VirtualAutocompleteMenu extends WebComponent {

    /**
     * Picks ith given option
     *
     * @param indexOfOption
     */
    VirtualAutocompleteMenu selectItem(int indexOfOption);
}
