package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * System message item
 */
public interface SystemMessageItem extends WebComponent {

    /**
     * Click on the link on system message.
     */
    void clickLink();
}
