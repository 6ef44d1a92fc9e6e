package com.salesforce.lpop.feature.component;

import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageElement;

import org.openqa.selenium.WebDriver;

/**
 * A Grid component in the style of the Lightning Design Data Table.
 */
@Component(resources = {
  "virtual.data.table",
  "cell.input",
  "cell.activation.button"
})
public class DataTableImpl extends LightningComponentImpl implements DataTable {

  private PageElement trigger;

  private PageElement activeCell;


  // Call setColumnsNumber before clicking. With the default 0, every row maps to index = column.
  private int columns = 0;

  @Override
  protected void bootstrap(WebDriver driver) {
    // Resource 2 is cell.activation.button and resource 1 is cell.input, in @Component order.
    trigger = searchable(2, 0).toPageElement(driver);
    activeCell = searchable(1, 0).toPageElement(driver);
  }

  // For example, with 3 columns, row 2 and column 1 give flat index 2*3+1 = 7.
  @Override
  public DataTable click(int row, int column) {
    // cells are addressed row by row, so the flat index needs the column count
    int index = (columns * row) + column ;

    trigger.index(index).click();
    return this;
  }

  @Override
  public DataTable enterText(String text) {
    activeCell.enterText(text);
    return this;
  }

  @Override
  public DataTable setColumnsNumber(int i) {
    columns = i;
    return this;
  }
}
