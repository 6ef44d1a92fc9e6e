package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Grid column header cell
 */
public interface GridColumnHeaderCell extends WebComponent {

    /**
     * Sort by
     *
     */
    GridColumnHeaderCell sort();
}
