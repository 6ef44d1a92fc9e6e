/*
 * Declares a dropdown that can be expanded and have an option picked by position or by text.
 */
package com.salesforce.lpop.feature.component;

public interface PickList extends LightningComponent {

  public PickList expand();

  public void pickListOption(int option);
  public void pickListOption(String option);

}
