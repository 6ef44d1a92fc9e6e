package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;

import java.util.List;

/**
 * Scoped to the force page error container.
 */
@Locator(css = ".forcePageError")
public class PageErrorImpl extends WebComponentImpl implements PageError {
    @Override
    public List<String> getGenericErrorMessages() {
        return null;
    }
    @Override
    public List<String> getErrorsList() {
        return null;
    }
}
