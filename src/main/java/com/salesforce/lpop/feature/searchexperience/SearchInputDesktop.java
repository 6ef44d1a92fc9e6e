/*
 * Declares a Lightning component that can type search text or run a search with it.
 */
package com.salesforce.lpop.feature.searchexperience;

import com.salesforce.lpop.feature.component.LightningComponent;

public interface SearchInputDesktop extends LightningComponent {
    void enterSearchText(String query);

    void search(String query);
}
