/*
 * Fills a date field by opening its picker and clicking the today entry, which is the only value
 * it can set. The today element is built from the second resource during bootstrap, so
 * setFieldDefaultValue works only after bootstrap. Setting a string or an option index, and
 * reading the value back, each throw IllegalArgumentException.
 */
package com.salesforce.lpop.feature.component;

import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.PageField;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;

import org.openqa.selenium.WebDriver;

/**
 * Page Object for date field
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Component(resources = {"date.component", "date.today"})
public class DateImpl extends LightningComponentImpl
    implements Date, PageField {

  // Kept out of XML binding; it is filled in by bootstrap.
  @XmlTransient
  private PageElement today;

  @Override
  protected void bootstrap(WebDriver driver) {
    today = this.searchable(1, 0).toPageElement(driver);
  }

  @Override
  public void setField(String value) {
    throw new IllegalArgumentException("String not supported for calendar");
  }

  @Override
  public void setFieldOption(int index) {
    throw new IllegalArgumentException("Not supported");
  }

  @Override
  public void setFieldDefaultValue() {
    // The default value is today's date, since no other value can be set.
    setTodayDate();
  }

  @Override
  public Object getFieldValue() {
    throw new IllegalArgumentException("Not supported");
  }

  /**
   * input today's date into date-picker
   */
  public void setTodayDate() {
    // Hovers over the field and clicks it first, so the picker is shown before today is clicked.
    component.moveToElement().click();
    today.click();
  }

}
