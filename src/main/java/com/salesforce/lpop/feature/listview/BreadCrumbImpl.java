/*
 * Drives the breadcrumb trail of a list view: each navigation method clicks a crumb by its
 * position, then loads the page object for where that click leads. Both navigations go through
 * clickLink, so the order of crumbs on screen decides the destination.
 */
package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

/**
 * Bread crumb on homepage of list view
 */
@Locator(css = ".slds-breadcrumb")
public class BreadCrumbImpl extends WebComponentImpl implements BreadCrumb {
    /**
     * Matches every crumb link in the trail; clickLink narrows it to one by index.
     */
    @Locator(css = "a.forceBreadCrumbItem")
    private PageElement crumbLink;

    @Override
    public RecordHomePlace getParentRecordHome() {
        // Crumb 0 leads to the object home, crumb 1 to the parent record.
        clickLink(1);
        return load(getInstance(RecordHomePlace.class));
    }

    @Override
    public ObjectHomePlace getObjectHome(ObjectType type) {
        clickLink(0);
        // The object type is only used to build the object home page; the click itself ignores it.
        return load(getInstance(ObjectHomePlace.class, type));
    }

    @Override
    public void clickLink(int objectIndex) {
        crumbLink.index(objectIndex).click();
    }
}
