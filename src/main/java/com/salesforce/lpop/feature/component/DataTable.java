/*
 * Declares a table whose cells are clicked by row and column, with text entered into the active
 * cell.
 */
package com.salesforce.lpop.feature.component;

public interface DataTable extends LightningComponent {

  public DataTable click(int row, int column);
  public DataTable enterText(String text);
  public DataTable setColumnsNumber(int num);
}
