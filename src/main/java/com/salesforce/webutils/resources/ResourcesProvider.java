package com.salesforce.webutils.resources;

import java.util.ResourceBundle;

/**
 * A lot of page elements locators use resource files to provide
 * particular values, like IDs.
 * This interface provides general access API and can be overwritten
 * by sub-type for the specific use case
 *
 */
public interface ResourcesProvider {

    /**
     * Adapts a ResourceBundle; a missing key throws the bundle's MissingResourceException instead
     * of IllegalArgumentException.
     */
    static ResourcesProvider get(ResourceBundle bundle) {
        return new ResourcesProvider(){
            @Override
            public String get(final String key) {
                return bundle.getString(key);
            }
        };
    }

    String get(String key);
}
