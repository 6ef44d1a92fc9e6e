/*
 * Declares a results grid whose clickRecord picks a cell by row index and column header and
 * returns a record place.
 */
package com.salesforce.lpop.feature.searchexperience;

import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.framework.api.WebComponent;

public interface SearchResultGrid extends WebComponent {

    RecordHomePlace clickRecord(int index, String header, ObjectType type);
}
