/*
 * A text area field that inherits InputImpl's typing and value reading, but locates itself through
 * its own two resources, plain or street, chosen by the XML type attribute.
 */
package com.salesforce.lpop.feature.component;

import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageField;
import com.salesforce.webutils.element.SearchableElement;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * <p>A TextArea is simply an example of a non-aria-based input element.
 */
@Component(resources = { "textarea.component", "textarea.street" })
public class TextAreaImpl extends InputImpl implements TextArea, PageField {
  
  public enum TextAreaType {
    text(0),
    street(1);
    
    final int resourceIndex;
    
    TextAreaType(int resourceIndex) {
      this.resourceIndex = resourceIndex;
    }
  };

  // Shares the name of InputImpl's private type field and hides it. getComponent here reads this
  // field, which defaults to text, resource 0.
  @XmlAttribute(name = "type")
  private TextAreaType type = TextAreaType.text;

  @Override
  protected SearchableElement getComponent() {
    // For example, street maps to resource 1, textarea.street.
    return this.searchable(type.resourceIndex, index);
  }
}
