/*
 * Builds a Properties object from a file and then copies every JVM system property over it, so
 * values passed with -D win over the file. The no-argument loadProperties chooses the file. It
 * uses the properties.override system property as a path if set, and otherwise finds
 * config/user.properties on the classpath and passes its URL path on to loadProperties(String).
 */
package com.salesforce.salescloud.bento.util.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class loads properties from a properties file, overridden by system properties
 */
public class PropertiesFileHelper {
    private final static Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * @return properties from the given file, overridden by system properties
     * @throws IOException when the file can't be closed
     */
    public static Properties loadProperties(String absolutePath) throws IOException {
        FileInputStream inputStream = null;
        String filePath = null;
        Properties systemProperties = System.getProperties();
        Properties properties = new Properties();

        try {

            // With a blank or null path no file is read, and only the system properties are
            // returned.
            if (StringUtils.isNotBlank(absolutePath)) {
                // Decoding turns escapes from a classpath URL path back into characters, for
                // example "%20" into a space, so the file can be opened.
                filePath = URLDecoder.decode(absolutePath, "UTF-8");

                inputStream = new FileInputStream(filePath);

                if (inputStream != null) {
                    properties.load(inputStream);
                }
            }

            //overriding file properties with system wide overrides which includes JVM arguments
            properties.putAll(systemProperties);

            return properties;

        } catch (Exception e) {
            logger.error("Error loading properties file", e);
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }

        // Reached only after the catch, and the message names the decoded path, or null when
        // decoding never ran.
        throw new RuntimeException("Error loading properties file. Tried loading properties file from this path: " + filePath);
    }

    public static Properties loadPropertiesFromResourceFolder(String relativePathFromResourceFolder) throws IOException {
        URL url = PropertiesFileHelper.class.getClassLoader().getResource(relativePathFromResourceFolder);

        // A resource that isn't on the classpath is not an error: passing null yields only the
        // system properties.
        if (url == null) {
            logger.info("user.properties not found");
            return loadProperties(null);
        }

        return loadProperties(url.getPath());
    }

    public static Properties loadProperties() throws IOException {
        // Set with -Dproperties.override=<path>, this bypasses the classpath lookup entirely.
        String propertiesOverride = System.getProperty("properties.override");

        if (StringUtils.isBlank(propertiesOverride)) {
            logger.info("Properties override not specified, defaulting to user.properties");
            // Not using absolute path
            return loadPropertiesFromResourceFolder("config/user.properties");
        }

        logger.info(String.format("Loading properties file from: %s", propertiesOverride));
        return loadProperties(propertiesOverride);
    }

}
