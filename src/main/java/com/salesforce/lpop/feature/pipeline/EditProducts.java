package com.salesforce.lpop.feature.pipeline;

import com.salesforce.lpop.feature.component.DataTable;
import com.salesforce.lpop.framework.api.WebComponent;

/**
 * allows editting of product details
 */
public interface EditProducts extends WebComponent {
    /**
     * Update product associated with index
     *
     * @param index
     * @param fieldType
     * @param value
     */
    void updateFieldValue(int index, ProductFields fieldType,  String value);

    /**
     * Gives datatable for editing products
     *
     */
    DataTable getDataTable();

    /**
     * Each constant maps to a column position in EditProductsImpl, from QUANTITY at 0 to
     * LINE_DESCRIPTION at 3.
     */
    enum ProductFields {
        QUANTITY,
        SALES_PRICE,
        DATE,
        LINE_DESCRIPTION,
    }
}
