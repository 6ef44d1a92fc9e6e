/*
 * Gives access to the parts of a list view and opens records from it. Each of the four getters
 * builds a child component of this manager and loads it before returning it. getRecordHome instead
 * clicks a record link and loads the record page that the click opens.
 */
package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.feature.searchexperience.SearchResultGrid;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.parameters.PageParameter;

/**
 * Grid of records
 */
@Locator(css = ".forceListViewManager")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class ListViewManagerImpl extends WebComponentImpl implements ListViewManager {
    /**
     * The %s takes the record title, and title*= matches any link whose title contains that text,
     * not only an exact title.
     */
    @Locator(css = "a[class*='outputLookupLink'][title*='%s']")
    PageElement recordLink;

    @Override
    public DesktopAction getActions() {
        return load(getChildInstance(DesktopAction.class));
    }

    @Override
    public SearchResultGrid getSearchResultGrid() {
        return load(getChildInstance(SearchResultGrid.class));
    }

    @Override
    public BreadCrumb getBreadCrumb() {
        return load(getChildInstance(BreadCrumb.class));
    }

    @Override
    public ListViewPicker getListViewPicker() {
        return load(getChildInstance(ListViewPicker.class));
    }

    @Override
    public RecordHomePlace getRecordHome(String recordTitle) {
        recordLink.withText(recordTitle).click();
        // Uses getInstance rather than getChildInstance, which the getters above use, because the
        // record home is the page reached by the click, not a part of this list view.
        return load(getInstance(RecordHomePlace.class));
    }
}
