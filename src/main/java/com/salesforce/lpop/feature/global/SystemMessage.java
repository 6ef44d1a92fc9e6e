/*
 * Describes the system message area, where single messages are looked up by id.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * System message
 */
public interface SystemMessage extends WebComponent {

    SystemMessageItem getSystemMessageItem(final String id);
}
