package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.framework.impl.PlaceImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.NavigationUrl;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

// TODO find a way to implement as @Page.
/**
 * Represents place to view list view of records for given object
 * Extends Place
 * Has list view knowledge
 */
@Locator(name = "object.home.place")
@NavigationUrl(url = "lightning/o/%s/home", landing = "lightning/o/%s/list")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class ObjectHomePlaceImpl extends PlaceImpl implements ObjectHomePlace {
    @Override
    public ListViewManager getListViewManager() {
        return load(getChildInstance(ListViewManager.class));
    }

    /**
     * Requests for the navigation parameter are answered with the object type, the one value the
     * URL patterns above take. Every other type passes through unchanged.
     */
    @Override
    public String getParameter(PageParameter.Type type) {
        // For example, object type Account gives lightning/o/Account/home.
        return super.getParameter(type == PageParameter.Type.NAVIGATION_PARAMETER ? PageParameter.Type.OBJECT_TYPE : type);
    }
}
