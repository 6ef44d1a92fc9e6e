/*
 * Form page object whose fields come from an XML spec. bootstrapElements builds a spec-backed
 * field factory with PageSpecMappingImpl and binds its fields to this component and driver. Each
 * setter finds a field by name and logs before acting on it.
 */
package com.salesforce.lpop.framework.impl;

import com.google.common.base.Strings;
import com.salesforce.lpop.framework.api.FormComponent;
import com.salesforce.webutils.element.PageField;
import com.salesforce.webutils.pageobject.PageFieldsFactory;
import com.salesforce.webutils.pageobject.PageSpecFieldsFactory;
import com.salesforce.webutils.parameters.PageParameter;

import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Automation for field elements.
 *
 */
public abstract class FormComponentImpl extends WebComponentImpl implements FormComponent {
    /**
     * Null until bootstrapElements runs, so getField and every setter depend on the controller
     * having bootstrapped this component first.
     */
    protected PageFieldsFactory fieldsFactory;

    @Override
    public void bootstrapElements() {
        fieldsFactory = new PageSpecFieldsFactory(
            PageSpecMappingImpl.class,
            getSpecFileMask());
        fieldsFactory.pageFactory(this, getDriver());
    }

    /**
     * With OBJECT_TYPE set to Account the mask is %s_Account.xml, and with no object type it is
     * %s.xml; the %s placeholder is left for the factory.
     */
    private String getSpecFileMask() {
        String name = getParameter(PageParameter.Type.OBJECT_TYPE);
        if (!Strings.isNullOrEmpty(name)) {
            return "%s_" + name + ".xml";
        }
        return "%s.xml";
    }

    @Override
    public void setValue(String field, String value) {
        log(String.format("Field [%s]: set text to [%s]", field, value));
        getField(field).setField(value);
    }

    @Override
    public void setOption(String field, int option) {
        log(String.format("Field [%s]: pick option #[%s]", field, option));
        getField(field).setFieldOption(option);
    }

    @Override
    public void setDefault(String field) {
        log(String.format("Set default value to field [%s]", field));
        getField(field).setFieldDefaultValue();
    }

    @Override
    public PageField getField(String name) {
        return fieldsFactory.get(name);
    }

    /**
     * Null restores the default, an Integer picks an option by number, and any other value is set
     * as text through toString.
     */
    private void setValue(String field, Object value) {
        log(String.format(
            "Set value of field [%s] to [%s]", field, value == null ? "default" : value));
        if (value == null) {
            getField(field).setFieldDefaultValue();
        } else if (value instanceof Integer) {
            getField(field).setFieldOption((Integer) value);
        } else {
            getField(field).setField(value.toString());
        }
    }

    @Override
    public void setValues(Pair<String, Object>... values) {
        // Each pair's value is typed Object, so the private overload above is chosen. Pairs are
        // applied in order: (Name, "Acme") sets text, (Stage, 2) picks option 2 and (Owner, null)
        // sets the default.
        Stream.of(values).forEach(x -> setValue(x.getKey(), x.getValue()));
    }
}
