/*
 * Checks how PropertiesFileHelper.loadProperties combines sources: the given file, JVM system
 * properties, and the file that the no-argument form reads from the properties.override system
 * property. Files are written into a JUnit temp directory. The AfterEach hook clears the two
 * system properties a test may set.
 */
package com.salesforce.salescloud.bento.util.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PropertiesFileHelperTest {

    @TempDir
    Path dir;

    @AfterEach
    void clear() {
        System.clearProperty("properties.override");
        System.clearProperty("pfh.key");
    }

    private Path write(String name, String text) throws Exception {
        // Files.writeString returns the written path, so callers get the full location to pass to
        // the loader.
        return Files.writeString(dir.resolve(name), text);
    }

    @Test
    void fileThenOverrideFileSystemPropertiesWin() throws Exception {
        Path file = write("a b.properties", "pfh.key=from-file\npfh.only=file\n");
        // The file name holds a space, passed escaped as %20, so the loader must decode URL-style
        // escapes before opening the path.
        Properties p = PropertiesFileHelper.loadProperties(file.toString().replace(" ", "%20"));
        assertEquals("from-file", p.getProperty("pfh.key"));
        // System properties are merged into the result, so java.version is present although the
        // file never defines it.
        assertEquals(System.getProperty("java.version"), p.getProperty("java.version"));

        System.setProperty("properties.override", write("override.properties", "pfh.key=override\n").toString());
        assertEquals("override", PropertiesFileHelper.loadProperties().getProperty("pfh.key"));

        // A JVM system property with the same key overrides the file's value, while keys only the
        // file defines are kept.
        System.setProperty("pfh.key", "from-jvm");
        p = PropertiesFileHelper.loadProperties(file.toString());
        assertEquals("from-jvm", p.getProperty("pfh.key"));
        assertEquals("file", p.getProperty("pfh.only"));
    }

    @Test
    void missingFileFails() {
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> PropertiesFileHelper.loadProperties(dir.resolve("none.properties").toString()));
        // The message must end with the exact path tried, so a failing run shows where the loader
        // looked.
        assertEquals("Error loading properties file. Tried loading properties file from this path: "
                + dir.resolve("none.properties"), e.getMessage());
    }
}
