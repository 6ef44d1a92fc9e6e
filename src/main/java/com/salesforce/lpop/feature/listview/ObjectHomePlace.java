package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.feature.appexperience.ActionItem;
import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.framework.api.Place;

/**
 * Represents place to view list view of records for given object
 * Extends Place
 */
public interface ObjectHomePlace extends Place {
    /**
     * Get the list view
     *
     */
    ListViewManager getListViewManager();

    /**
     * Get the desktop action
     *
     * @param actionItem
     */
    default DesktopAction action(ActionItem actionItem) {
        // Loads the list view manager and its actions first, then clicks the action through them.
        return getListViewManager().getActions().clickAction(actionItem);
    }
}
