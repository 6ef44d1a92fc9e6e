package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.feature.appexperience.ActionItem;
import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.feature.searchexperience.SearchResultGrid;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.webutils.parameters.PageParameter;

/**
 * Grid of records
 */
public interface ListViewManager extends WebComponent {
    /**
     * Get the actions for list view
     *
     */
    DesktopAction getActions();

    /**
     * Click on action in desktop action
     *
     * @param actionName
     */
    @Deprecated
    default DesktopAction clickAction(String actionName) {
        return getActions().getAction(actionName);
    }

    /**
     * Click on action in desktop action
     *
     * @param actionItem only use enums
     */
    default DesktopAction clickAction(ActionItem actionItem) {
        // Preferred over the string form. Enum labels keep action names in one place.
        return getActions().getAction(actionItem);
    }

    /**
     * Click on action in desktop action
     *
     * @param nextPage
     * @param actionName
     * @param parameter
     */
    @Deprecated
    default <T extends WebComponent> T clickAction(String actionName, Class<T> nextPage, PageParameter... parameter) {
        // Clicks the action, then loads the page the click leads to. The action object itself is
        // dropped.
        clickAction(actionName);
        return load(getInstance(nextPage, parameter));
    }

    /**
     * Click on action in desktop action
     *
     * @param nextPage
     * @param actionItem
     * @param parameter
     */
    default <T extends WebComponent> T clickAction(ActionItem actionItem, Class<T> nextPage, PageParameter... parameter) {
        // Resolves the enum to its label and reuses the label-based overload, so both forms match
        // the action by the same text.
        return clickAction(actionItem.getLabel(), nextPage, parameter);
    }

    /**
     * Click on action in desktop action
     *
     * @param nextPage
     * @param actionName
     */
    @Deprecated
    default <T extends WebComponent> T clickAction(String actionName, Class<T> nextPage) {
        // Same as the overload above but with no page parameters for the next page.
        clickAction(actionName);
        return load(getInstance(nextPage));
    }

    /**
    * Get the search result grid for list view
    *
    */
    SearchResultGrid getSearchResultGrid();

    /**
     * Get the bread crumb
     *
     */
    BreadCrumb getBreadCrumb();

    /**
     * Get the list view picker
     *
     */
    ListViewPicker getListViewPicker();

    /**
     * Goes to record page for given record
     *
     * @param recordTitle
     */
    RecordHomePlace getRecordHome(String recordTitle);
}
