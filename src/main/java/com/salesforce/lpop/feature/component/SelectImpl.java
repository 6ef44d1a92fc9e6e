/*
 * Wraps a native HTML select element found by the plain CSS selector select at this object's
 * index, and fills it through Selenium's Select helper: by visible text, by option index, or with
 * the first option as the default. Reading the value back throws IllegalArgumentException.
 */
package com.salesforce.lpop.feature.component;

import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.webutils.element.PageField;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.element.searchable.SearchableBy;

import org.openqa.selenium.By;

public class SelectImpl extends LightningComponentImpl implements Select, PageField {

    @Override
    protected SearchableElement getComponent(){
        // No component resources are used and the selector is fixed, so index is the only thing
        // that tells one select on the page from another.
        return new SearchableBy("select", By.cssSelector("select"), index);

    }

    @Override
    public void setField(String value) {
        component.select(select -> {
            select.selectByVisibleText(value);
        });
    }

    @Override
    public void setFieldOption(int index) {
        component.select(select -> {
            select.selectByIndex(index);
        });
    }

    @Override
    public void setFieldDefaultValue() {
        component.select(select -> {
            select.selectByIndex(0);
        });
    }

    @Override
    public Object getFieldValue() {
        throw new IllegalArgumentException("Not supported");
    }
}
