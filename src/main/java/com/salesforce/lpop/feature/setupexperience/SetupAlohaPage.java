/*
 * Declares a page object that clicks a header button by name.
 */
package com.salesforce.lpop.feature.setupexperience;

import com.salesforce.lpop.framework.api.WebComponent;

public interface SetupAlohaPage extends WebComponent {
    void clickHeaderButton(String name);
}
