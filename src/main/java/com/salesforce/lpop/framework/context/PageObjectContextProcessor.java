package com.salesforce.lpop.framework.context;

/**
 * Creates context with provided configs.
 *
 */
public interface PageObjectContextProcessor {
    /**
     * Builds a context whose active profiles are default plus the given context name.
     */
    PageObjectContext process(String context, Class... config);
}
