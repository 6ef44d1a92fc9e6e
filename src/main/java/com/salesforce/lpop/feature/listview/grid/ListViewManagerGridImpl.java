package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

/**
 * Grid
 */
@Locator(css = ".forceListViewManagerGrid")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class ListViewManagerGridImpl extends WebComponentImpl implements ListViewManagerGrid {
    @Override
    public GridColumnHeaderCell getColumnHeaderCell(String fieldLabel) {
        return null;
    }

    @Override
    public GridRow getRow(int column, String recordText) {
        return null;
    }
}
