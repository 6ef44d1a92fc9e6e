/*
 * Supplies the target org's base URL, login and password, plus the REST and SOAP version settings,
 * through a static factory that wraps the three given strings in an anonymous implementation.
 */
package com.salesforce.testutils.config;

import java.util.ResourceBundle;

public interface EnvironmentConfig {
    String getBaseUrl();

    String getLogin();

    String getPassword();

    RestApiConfig getRestApiConfig();

    static EnvironmentConfig setup(String url, String orgLogin, String orgPassword) {
        return new EnvironmentConfig() {
            @Override
            public String getBaseUrl() {
                return url;
            }

            @Override
            public String getLogin() {
                return orgLogin;
            }

            @Override
            public String getPassword() {
                return orgPassword;
            }

            @Override
            public RestApiConfig getRestApiConfig() {
                // Loads the bundle named "RestApiConfig" on every call; if no such bundle is on
                // the classpath, getBundle throws MissingResourceException.
                return RestApiConfig.setup(ResourceBundle.getBundle(RestApiConfig.class.getSimpleName()));
            }
        };
    }
}
