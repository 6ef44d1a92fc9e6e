package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.impl.WebComponentImpl;

/**
 * Grid row
 */
public class GridRowImpl extends WebComponentImpl implements GridRow {
}
