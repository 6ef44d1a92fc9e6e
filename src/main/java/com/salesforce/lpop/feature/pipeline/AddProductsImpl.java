/*
 * Picks products in the add-products panel, either by ticking a row checkbox in the table or by
 * searching through a lookup field. Both methods return the panel so calls can be chained.
 */
package com.salesforce.lpop.feature.pipeline;

import com.salesforce.lpop.feature.component.Lookup;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import org.openqa.selenium.By;

/**
 * Panel for adding products
 */
@Locator(css = ".forceMultiAddUsingLVM")
public class AddProductsImpl extends WebComponentImpl implements AddProducts {
    @Locator(css = ".uiVirtualDataTable tbody")
    private PageElement tableBody;

    /**
     * The search field, built as a Lookup component rather than found by a locator here.
     */
    @Component
    private Lookup searchProduct;

    @Override
    public AddProducts clickProductCheckboxInGrid(int recordIndex) {
        log("Click the checkbox for product at index: " + recordIndex);
        // Counts checkboxes within the table body only, so recordIndex is a position among the
        // listed products.
        tableBody.subElement(By.cssSelector(".forceVirtualCheckbox"), recordIndex).click();
        return this;
    }

    @Override
    public AddProducts selectProductAfterSearch(String product) {
        searchProduct.enterText(product);
        searchProduct.inputLookup(product, 0);
        return this;
    }
}
