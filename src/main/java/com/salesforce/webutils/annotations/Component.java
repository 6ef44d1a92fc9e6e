/*
 * Runtime annotation for fields or types that carries resource names, an index defaulting to 0 and
 * a relative flag defaulting to true.
 */
package com.salesforce.webutils.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Component {
    public String[] resources() default {};
    public int index() default 0;
    public boolean isRelative() default true;
}
