/*
 * Contract for a named page field that bootstrap binds to a page and driver; the field can then be
 * set by text, by option index or to its default, read back, and asserted with a Hamcrest matcher.
 */
package com.salesforce.webutils.element;

import com.salesforce.webutils.element.impl.WebElementValidation;
import com.salesforce.webutils.pageobject.BasicPageObject;

import org.hamcrest.Matcher;
import org.openqa.selenium.WebDriver;

public interface PageField {

    public String getName();

    public void bootstrap(BasicPageObject page, WebDriver driver);

    public void setField(String value);

    public void setFieldOption(int index);

    public void setFieldDefaultValue();

    public Object getFieldValue();

    public default <T> void assertField(Matcher<T> matcher) {
        WebElementValidation.field("validate field", matcher).matches(this);
    }
}
