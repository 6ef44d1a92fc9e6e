package com.salesforce.lpop.feature.pipeline;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Panel for adding products
 */
public interface AddProducts extends WebComponent {

    /**
     * Click checkbox associated with record
     *
     * @param recordIndex
     */
    AddProducts clickProductCheckboxInGrid(int recordIndex);

    /**
     * Search for product
     *
     * @param product
     */
    AddProducts selectProductAfterSearch(String product);

}
