/*
 * Operates a dropdown menu: clicking the component opens it, then an option is clicked either by
 * its position among the option elements or by its text. The option and option-text elements come
 * from the second and third resources and are created during bootstrap, so selecting needs
 * bootstrap first. As a page field, setting by string or by index expands the menu first. The
 * default is option 1, and the value read back is the component's text.
 */
package com.salesforce.lpop.feature.component;

import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.PageField;

import javax.xml.bind.annotation.XmlTransient;

import org.openqa.selenium.WebDriver;

/**
 * Pick-list generally refers to the Lightning UI Menu.
 * More specifically, it refers to the dropdown that reveals the option list.
 */
@Component(resources = { "picklist.component", "picklist.option", "picklist.option.text" })
public class PickListImpl extends LightningComponentImpl implements PickList, PageField {
  
  // Both fields are kept out of XML binding and are set in bootstrap.
  @XmlTransient
  private PageElement option;
  @XmlTransient
  private PageElement optionText;

  @Override
  protected void bootstrap(WebDriver driver) {
    this.option = searchable(1, 0).toPageElement(driver);
    this.optionText = searchable(2, 0).toPageElement(driver);
  }
  
  @Override
  public void setField(String value) {
      this.expand();
      this.pickListOption(value);
  }

  @Override
  public void setFieldOption(int index) {
      this.expand();
      this.pickListOption(index);
  }

  @Override
  public void setFieldDefaultValue() {
      // Uses index 1, so the option element at index 0 is never chosen as the default.
      this.setFieldOption(1);
  }

  @Override
  public Object getFieldValue() {
    // The dropdown shows the chosen option's text.
    return component.getText();
  }

  @Override
  public PickListImpl expand() {
    LPOPLogger.log("Open pick list dropdown");
    component.click();
    return this;
  }
  
  @Override
  public void pickListOption(int index) {
    LPOPLogger.log(String.format("Select option #[%s] in picklist", index));
    this.option.index(index).click();
  }
  
  @Override
  public void pickListOption(String value) {
    LPOPLogger.log(String.format("Select option [%s] in picklist", value));
    // The text-filtered element matches on the option-text resource, not on the option element
    // used for index selection.
    this.optionText.withText(value).click();
  }

}
