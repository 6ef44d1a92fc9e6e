/*
 * Lookup facade over a bean container: page objects are fetched by type, or by name and type, and
 * override configurations can be added.
 */
package com.salesforce.lpop.framework.context;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Hides Spring Context from the test writer.
 *
 */
public interface PageObjectContext {
    <S> S getBean(Class<S> type, Object... args);

    <T> T getBean(String name, Class<T> objectType);

    void addOverrideConfig(AnnotationConfigApplicationContext config);

    void addOverrideConfig(Class... config);
}
