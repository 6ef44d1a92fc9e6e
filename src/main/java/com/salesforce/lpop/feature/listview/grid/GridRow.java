package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Grid row
 */
public interface GridRow extends WebComponent {
}
