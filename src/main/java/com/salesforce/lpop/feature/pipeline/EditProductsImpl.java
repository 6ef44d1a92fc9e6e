/*
 * Edits product fields inline in the edit-products modal. A fixed map turns each field kind into a
 * data table column. updateFieldValue gives the table its column count, clicks the cell at the
 * product row and that column, and types the value.
 */
package com.salesforce.lpop.feature.pipeline;

import com.salesforce.lpop.feature.component.DataTable;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import java.util.HashMap;
import java.util.Map;

@Locator(css = ".uiModal.active:not(.uiModal--app-error) .panel")
public class EditProductsImpl extends WebComponentImpl implements EditProducts {
    /**
     * Shared by all instances and filled once in the static block; columns 0 to 3 follow the order
     * of the enum's four constants.
     */
    private static Map<EditProducts.ProductFields, Integer> mapping = new HashMap<>();
    @Component
    private DataTable table;

    @Locator(css = ".trigger:not(.disabled)")
    private PageElement trigger;

    @Locator(css = ".forceInlineEditPanelBody input")
    private PageElement inputField;

    static {
        mapping.put(EditProducts.ProductFields.QUANTITY, 0);
        mapping.put(EditProducts.ProductFields.SALES_PRICE, 1);
        mapping.put(EditProducts.ProductFields.DATE, 2);
        mapping.put(EditProducts.ProductFields.LINE_DESCRIPTION, 3);
    }

    @Override
    public void updateFieldValue(int index, EditProducts.ProductFields fieldType, String value) {
        log(String.format("Click the inline trigger for field %s for product #%s", fieldType, index));
        // The column count is the map size, 4. For SALES_PRICE on product 2, this clicks row 2,
        // column 1 and enters the value.
        this.table.setColumnsNumber(mapping.size()).click(index, mapping.get(fieldType)).enterText(value);
    }

    @Override
    public DataTable getDataTable() {
        // Returns the same table component that updateFieldValue edits through.
        return table;
    }
}
