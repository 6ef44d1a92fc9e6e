package com.salesforce.lpop.feature.pipeline;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * PriceBook modal upon adding products
 */
public interface ChoosePriceBook extends WebComponent {
    /**
     * Save price book selected
     */
    void save();

    /**
     * Sets price book value
     *
     * @param priceBookValue
     */
    void setPriceBook(String priceBookValue);
}
