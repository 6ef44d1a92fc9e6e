/*
 * Reads the base URL, login, password and REST API settings for a test environment from a resource
 * bundle, and exposes them as an EnvironmentConfig. The lp_env system property picks the bundle,
 * and the lp_org property allows per-org overrides of login and password. A third property,
 * lp_context, holds a context name that is shared across the JVM.
 */
package com.salesforce.lpop.framework.test;

import com.google.common.base.Strings;
import com.salesforce.testutils.config.EnvironmentConfig;
import com.salesforce.testutils.config.RestApiConfig;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class EnvironmentConfigImpl implements EnvironmentConfig {

    private static final String ENVIRONMENT_PARAMETER = "lp_env", ORG_PARAMETER = "lp_org",CONTEXT_PARAMETER = "lp_context";

    private final String url;
    private final String login;
    private final String password;
    private final RestApiConfig restApiConfig;

    public EnvironmentConfigImpl(ResourceBundle config) {
        // environment.url is required; getString throws MissingResourceException when it is
        // absent.
        this.url = config.getString("environment.url");
        String prefix = System.getProperty(ORG_PARAMETER);
        this.login = readOrgSensitiveResource(config, prefix, "org.login");
        this.password = readOrgSensitiveResource(config, prefix, "org.password");
        this.restApiConfig = RestApiConfig.setup(config);
    }

    public static String getContextParameter() {
        return System.getProperty(CONTEXT_PARAMETER);
    }

    public static void setContextParameter(String context) {
        System.setProperty(CONTEXT_PARAMETER, context);
    }

    public static ResourceBundle getDefaultEnv(String defaultEnv) {
        String parameter = System.getProperty(ENVIRONMENT_PARAMETER);
        // lp_env, when set, overrides the default bundle name.
        String name = parameter == null ? defaultEnv : parameter;
        return ResourceBundle.getBundle(name);
    }

    private String readOrgSensitiveResource(ResourceBundle bundle, String prefix, String name) {
        if(!Strings.isNullOrEmpty(prefix)) {
            try {
                // With lp_org set to partner, org.login is first looked up as partner.org.login. A
                // missing key falls through to the unprefixed name, and if that is absent too,
                // getString throws.
                return bundle.getString(prefix + "." + name);
            }catch(MissingResourceException e) {
                // ignore
            }
        }
        return bundle.getString(name);
    }

    @Override
    public RestApiConfig getRestApiConfig() {
        return restApiConfig;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public String getLogin() {
        return login;
    }

    @Override
    public String getPassword() {
        return password;
    }
}
