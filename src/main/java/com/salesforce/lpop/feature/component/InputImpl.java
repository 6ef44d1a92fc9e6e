/*
 * Locates one Lightning input field by taking, from the ten resources in the component annotation,
 * the one that matches its type, then types text into it and reads its value back. The type comes
 * from the XML type attribute and defaults to text. Each ElementType number is the position of its
 * resource in the annotation list, so the two must stay in the same order. Choosing an option or a
 * default value is not supported and throws IllegalArgumentException.
 */
package com.salesforce.lpop.feature.component;

import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageField;
import com.salesforce.webutils.element.SearchableElement;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Page Object for interaction with the <i>Input Field</i> component in
 * Lightning Experience.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@Component(resources = {"input.text", "input.currency", "input.email", "input.name",
  "input.number", "input.percent", "input.state", "input.phone", "input.url", "input.city"})
public class InputImpl extends LightningComponentImpl implements Input, PageField {

  // Bound to the XML type attribute. When the attribute is absent the field keeps text, which is
  // resource 0.
  @XmlAttribute(name = "type")
  private ElementType type = ElementType.text;

  @Override
  protected SearchableElement getComponent(){
      // For example, type city has resource 9, the tenth entry, input.city. The index field, taken
      // from the base class, picks which match on the page is used.
      return this.searchable(type.resource, index);
  }

  @Override
  public void setField(String value) {
    this.component.enterText(value);
  }

  @Override
  public void setFieldOption(int index) {
    throw new IllegalArgumentException("Index not supported for text field");
  }

  @Override
  public void setFieldDefaultValue() {
    throw new IllegalArgumentException("Default value not available");
  }

  @Override
  public Object getFieldValue() {
    // A form input holds its value, not text; an output element shows the value as its text.
    return this.component.get(we -> we.getTagName().matches("input|textarea") ? we.getAttribute("value") : we.getText());
  }

  // The numbers run 0 to 9 in the annotation's order, so a new type needs its resource added at
  // the matching position.
  enum ElementType {
    text(0),
    currency(1),
    email(2),
    name(3),
    number(4),
    percent(5),
    state(6),
    phone(7),
    url(8),
    city(9);

    final int resource;
    ElementType(int resource) {
      this.resource = resource;
    }
  };
}
