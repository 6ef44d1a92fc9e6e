/*
 * Declares a web component that runs a search for a given string.
 */
package com.salesforce.lpop.feature.searchexperience;

import com.salesforce.lpop.framework.api.WebComponent;

public interface GlobalSearch extends WebComponent {
    void search(String searchString);
}
