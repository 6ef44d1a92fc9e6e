/*
 * Declares operations on a form whose fields are addressed by name, including setting several
 * field-value pairs at once through Pair varargs.
 */
package com.salesforce.lpop.framework.api;

import com.salesforce.webutils.element.PageField;

import org.apache.commons.lang3.tuple.Pair;

public interface FormComponent extends WebComponent {

    PageField getField(String fieldName);

    void setValue(final String fieldName, final String value);

    void setDefault(final String fieldName);

    void setOption(final String fieldName, final int value);

    void setValues(final Pair<String, Object>... values);
}
