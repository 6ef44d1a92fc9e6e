/*
 * Drives a lookup field: text is typed into its inner input, then one suggested option is clicked.
 * Options are filtered either by visible text that starts with the given text or only by being
 * displayed. The component is the first resource at this object's index, and options come from the
 * second resource. The clear button is searched for inside the component during bootstrap, so
 * clearing needs bootstrap first. As a page field, a string value is typed and its first matching
 * option picked, an index picks that option, the default picks the first displayed option, and the
 * value is read from the inner input.
 */
package com.salesforce.lpop.feature.component;

import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.PageField;
import com.salesforce.webutils.element.SearchableElement;

import java.util.function.Predicate;

import javax.xml.bind.annotation.XmlTransient;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Selectors related to the lookup fields during record creation.
 */
@Component(resources = { "lookup.component", "lookup.option", "lookup.button.clear" })
public class LookupImpl extends LightningComponentImpl implements Lookup, PageField {
  
  @XmlTransient
  protected PageElement clearButton;

  @Override
  protected SearchableElement getComponent() {
    return this.searchable(0, index);
  }

  @Override
  protected void bootstrap(WebDriver driver) {
    // Searching inside the component ties the clear button to this lookup rather than to another
    // one on the page.
    clearButton = component.subElement(searchable(2, 0).by());
  }

  @Override
  public void setField(String value) {
    // Typing comes first; index 0 then takes the first option whose text starts with the value, so
    // for value Acme an option Acme Corp qualifies.
    this.enterText(value);
    this.inputLookup(value, 0);
  }

  @Override
  public void setFieldOption(int index) {
    this.inputLookup(index);
  }

  @Override
  public void setFieldDefaultValue() {
    this.inputLookup(0);
  }

  @Override
  public Object getFieldValue() {
    // The chosen record's name is shown in the same input that enterText types into.
    return this.component.subElement(By.cssSelector("input")).get(we -> we.getAttribute("value"));
  }

  @Override
  public Lookup clearLookup() {
    clearButton.log("Clear lookup");
    clearButton.click();
    return this;
  }

  @Override
  public @Deprecated Lookup conditionalClearLookup() {
    // Checks with a limit of 5 in PageElement's units, so a lookup without an enabled clear button
    // is only logged and left as it is.
    if (clearButton.isEnabled(5)) {
      this.clearLookup();
    } else {
      clearButton.log("Clear lookup button not available");
    }
    return this;
  }


  private void chooseOption(Predicate<WebElement> condition, int index) {
    this.component.log(String.format("Select element #[%s] in lookup",index));
    // The options come from the second resource at the given index, narrowed by the condition, and
    // the resulting element is clicked.
    this.searchable(1, index).filter(condition).toPageElement(driver).perform(we -> we.click());
  }

    @Override
    public void enterText(String text) {
        this.component.subElement(By.cssSelector("input")).enterText(text);
    }

  @Override
  public void inputLookup(String text, int index) {
      // The null checks guard the element and its text before startsWith is called, and hidden
      // options are skipped.
      chooseOption((we) -> (we != null && we.getText() != null && we.isDisplayed()
              && we.getText().startsWith(text)),index);

  }


  @Override
  public void inputLookup(int index) {
      // The input is clicked with no text typed, so any displayed option may be chosen by
      // position.
      this.component.subElement(By.cssSelector("input")).click();
    this.chooseOption((we) -> (we != null && we.isDisplayed()), index);
  }
  
  
}
