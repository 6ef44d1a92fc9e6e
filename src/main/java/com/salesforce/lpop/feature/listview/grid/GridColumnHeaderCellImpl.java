/*
 * Sorts a list view grid by one column by clicking that column's header cell, found by its title
 * through the %s in the locator.
 */
package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;

/**
 * Grid column header cell
 */
@Locator(css = "th[title='%s']")
public class GridColumnHeaderCellImpl extends WebComponentImpl implements GridColumnHeaderCell {
    @Override
    public GridColumnHeaderCell sort() {
        log("Sort the grid by this column");
        getPageLocator().toPageElement(getDriver()).click();
        // Returns the header cell itself rather than the grid.
        return this;
    }
}
