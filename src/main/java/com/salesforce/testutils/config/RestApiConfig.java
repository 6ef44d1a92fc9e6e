/*
 * Reads the REST and SOAP API version strings from a resource bundle; setup wraps the bundle so
 * that each getter looks up its key at the moment it is called.
 */
package com.salesforce.testutils.config;

import java.util.ResourceBundle;

public interface RestApiConfig {
    public static RestApiConfig setup(ResourceBundle bundle) {
        return new RestApiConfig() {
            @Override
            public String getRestVersion() {
                // A missing key makes getString throw MissingResourceException.
                return bundle.getString("rest.api.version");
            }

            @Override
            public String getSoapVersion() {
                return bundle.getString("soap.auth.version");
            }
        };
    }

    String getRestVersion();

    String getSoapVersion();
}
