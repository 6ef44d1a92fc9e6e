/*
 * Runtime annotation for fields or types giving a resource key or a CSS string; getStringLocator
 * uses the key whenever it is non-empty.
 */
package com.salesforce.webutils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Locator {
    public String name() default "";
    public String css() default "";
    public boolean isRelative() default true;
}
