package com.salesforce.lpop.feature.searchexperience;

import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

@Locator(css = ".forceSearchResultsGridLVM")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class SearchResultGridImpl extends WebComponentImpl implements SearchResultGrid {

    /**
     * Returns a RecordHomePlace for the given object type, already loaded, so its onLoad has run.
     */
    @Override
    public RecordHomePlace clickRecord(final int index,
                                       final String header,
                                       final ObjectType type) {
        return this.load(this.getInstance(RecordHomePlace.class, type));
    }
}
