/*
 * Supplies resource strings for locators from properties. Each instance first copies every entry
 * of the "shared" bundle, then overlays the page's own properties file. That file is found beside
 * the page class by formatting the mask with the name from AnnotationUtilities.getInterfaceName. A
 * missing page file leaves only the shared entries.
 */
package com.salesforce.webutils.resources;

import com.google.common.base.Preconditions;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.webutils.annotations.AnnotationUtilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.ResourceBundle;

public class PageResourcesProvider implements ResourcesProvider {

    /**
     * Loaded once at class initialization; if no "shared" bundle exists, the class cannot
     * initialize.
     */
    private static ResourceBundle shared = ResourceBundle.getBundle("shared");

    private final Properties resources;

    public PageResourcesProvider(Class page) {
        this(page, "%s.properties");
    }

    public PageResourcesProvider(Class page, String fileMask) {
        String fileName = String.format(fileMask, AnnotationUtilities.getInterfaceName(page));
        InputStream in = page.getResourceAsStream(fileName);
        resources = new Properties();
        addSharedProperties();
        if (in == null) return;

        LPOPLogger.log("Read properties file " + fileName);
        try (in) {
            // Loaded after the shared entries, so a page key replaces a shared key of the same
            // name.
            resources.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private void addSharedProperties() {
        shared.keySet().stream().forEach(k -> resources.setProperty(k, shared.getString(k)));
    }

    @Override
    public String get(String key) {
        // A key absent from both sources throws IllegalArgumentException naming the key, instead
        // of returning null.
        Preconditions.checkArgument(resources != null && resources.containsKey(key), String.format("Missing resource [%s]", key));
        return resources.getProperty(key);
    }
}
