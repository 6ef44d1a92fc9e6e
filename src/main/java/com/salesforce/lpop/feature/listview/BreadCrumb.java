package com.salesforce.lpop.feature.listview;

import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Bread crumb on homepage of list view
 */
public interface BreadCrumb extends WebComponent {
    /**
     * Goes to parent record home page
     *
     */
    RecordHomePlace getParentRecordHome();

    /**
     * Goes to home page for this object
     *
     */
    ObjectHomePlace getObjectHome(ObjectType type);

    /**
     * select the given path
     *
     * @param objectIndex
     */
    void clickLink(int objectIndex);
}
