package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Grid
 */
public interface ListViewManagerGrid extends WebComponent {

    /**
     * Get the column header cell
     *
     * @param fieldLabel
     */
    GridColumnHeaderCell getColumnHeaderCell(String fieldLabel);

    /**
     * Get the grid row
     *
     * @param column
     * @param recordText
     */
    GridRow getRow(int column, String recordText);
}
