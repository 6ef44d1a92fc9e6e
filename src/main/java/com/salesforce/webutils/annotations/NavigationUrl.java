/*
 * Runtime annotation for types that requires a url and optionally gives a landing string, which is
 * empty by default.
 */
package com.salesforce.webutils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface NavigationUrl {
    public String url();
    public String landing() default "";
}
