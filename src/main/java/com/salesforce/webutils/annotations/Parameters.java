/*
 * Runtime annotation for types listing the PageParameter.Type values a page takes; the array has
 * no default and must be given.
 */
package com.salesforce.webutils.annotations;

import com.salesforce.webutils.parameters.PageParameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Parameters {
    public PageParameter.Type[] type();
}
