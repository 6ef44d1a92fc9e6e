/*
 * Finds header cells and rows in a list view grid and wraps each as a child component. Header
 * cells are located by title text. Rows are found by searching cell text in the live page, then
 * rebuilt from the row number found, so the returned row refers to a position, not to the text.
 */
package com.salesforce.lpop.feature.listview.grid;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;

/**
 * Grid
 */
@Locator(css = ".forceListViewManagerGrid")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class ListViewManagerGridImpl extends WebComponentImpl implements ListViewManagerGrid {
    @Override
    public GridColumnHeaderCell getColumnHeaderCell(String fieldLabel) {
        // The field label fills the %s of the header cell locator, so it must equal the header's
        // title attribute.
        return load(getChildInstance(GridColumnHeaderCell.class,
                PageParameter.from(PageParameter.Type.LOCATOR_PARAMETER, fieldLabel)));
    }

    /**
     * The row is found by the text of its cell in the column (counted from 0), then kept by its
     * position among the rows.
     */
    @Override
    public GridRow getRow(int column, String recordText) {
        log(String.format("Find the row with [%s] in column %s", recordText, column));
        // Searches only inside this grid's element, so rows of other tables on the page are not
        // scanned.
        int position = getPageLocator().toPageElement(getDriver()).get(grid -> {
            List<WebElement> rows = grid.findElements(By.cssSelector("tbody tr"));
            for (int i = 0; i < rows.size(); i++) {
                List<WebElement> cells = rows.get(i).findElements(By.cssSelector("td, th"));
                // Both td and th count as cells when counting columns, and rows with too few cells
                // are skipped rather than failing. The text must match exactly.
                if (cells.size() > column && recordText.equals(cells.get(column).getText())) {
                    // nth-child counts from 1: if the third row (i = 2) holds the text, the
                    // position is 3.
                    return i + 1;
                }
            }
            // Thrown inside the search, so getRow fails instead of building a row for a missing
            // position.
            throw new WebDriverException(String.format("No row with [%s] in column %s", recordText, column));
        });
        return load(getChildInstance(GridRow.class, PageParameter.from(PageParameter.Type.LOCATOR_PARAMETER, position)));
    }
}
