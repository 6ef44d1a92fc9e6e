/*
 * Exercises EnvironmentConfigImpl against property bundles built in memory. The lp_org system
 * property chooses org-prefixed login keys, and lp_env chooses the environment bundle that
 * getDefaultEnv loads. The AfterEach hook clears both properties, so a value set by one test
 * cannot change the next.
 */
package com.salesforce.lpop.framework.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EnvironmentConfigImplTest {

    private static ResourceBundle bundle(String lines) throws IOException {
        // PropertyResourceBundle parses the text as a properties file, so each test states its
        // keys inline without a resource on the classpath.
        return new PropertyResourceBundle(new StringReader(lines));
    }

    @AfterEach
    void clear() {
        System.clearProperty("lp_org");
        System.clearProperty("lp_env");
    }

    @Test
    void orgSpecificLoginIsTriedFirst() throws IOException {
        ResourceBundle env = bundle("environment.url=http://host/\norg.login=admin\norg.password=pw\nqa.org.login=qa-admin\n");
        // With lp_org set to qa, qa.org.login takes precedence over org.login.
        System.setProperty("lp_org", "qa");
        EnvironmentConfigImpl qa = new EnvironmentConfigImpl(env);
        assertEquals("qa-admin", qa.getLogin());
        assertEquals("pw", qa.getPassword(), "no qa.org.password: the plain key");

        // A new instance is built after lp_org changes, and this one reads the plain org.login
        // key.
        System.setProperty("lp_org", "");
        assertEquals("admin", new EnvironmentConfigImpl(env).getLogin());
    }

    @Test
    void missingKeysAndBundle() throws IOException {
        System.setProperty("lp_org", "qa");
        // Construction reads the URL and login eagerly: a bundle without environment.url fails in
        // the constructor, and so does one holding only qa.org.password with no login key.
        assertThrows(MissingResourceException.class,
                () -> new EnvironmentConfigImpl(bundle("org.login=a\norg.password=b\n")));
        assertThrows(MissingResourceException.class,
                () -> new EnvironmentConfigImpl(bundle("environment.url=u\nqa.org.password=b\n")));
        // rest versions are read when asked for
        EnvironmentConfigImpl noVersions = new EnvironmentConfigImpl(bundle("environment.url=u\norg.login=a\norg.password=b\n"));
        assertThrows(MissingResourceException.class, () -> noVersions.getRestApiConfig().getRestVersion());

        // getDefaultEnv loads the bundle named by lp_env; an unknown name surfaces as
        // MissingResourceException whose class name starts with that name, so the failure says
        // which environment was sought.
        System.setProperty("lp_env", "no-such-environment");
        MissingResourceException e = assertThrows(MissingResourceException.class,
                () -> EnvironmentConfigImpl.getDefaultEnv("mobile2"));
        assertTrue(e.getClassName().startsWith("no-such-environment"), e.getClassName());
    }
}
