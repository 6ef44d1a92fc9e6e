/*
 * Builds a PageObjectContextImpl for the given profile name and override classes; the context is
 * scanned and refreshed in that constructor, so it is ready on return.
 */
package com.salesforce.lpop.framework.impl;

import com.salesforce.lpop.framework.context.PageObjectContext;
import com.salesforce.lpop.framework.context.PageObjectContextProcessor;

/**
 * Creates context.
 *
 */
public class PageObjectContextProcessorImpl implements PageObjectContextProcessor {
    @Override
    public PageObjectContext process(
        String context,
        Class... configuration)
    {
        return new PageObjectContextImpl(context, configuration);
    }
}
