package com.salesforce.lpop.framework.impl;

import com.salesforce.lpop.framework.api.PageObjectComponent;

/**
 * Base class for page objects.
 *
 */
public class PageObjectComponentImpl extends WebComponentImpl implements PageObjectComponent {
}
