package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;

/**
 * Grid row
 */
@Locator(css = "tbody tr:nth-child(%s)")
public class GridRowImpl extends WebComponentImpl implements GridRow {
}
