/*
 * Fills a page's fields from an XML spec. pageFactory unmarshals the spec with JAXB into the
 * configured mapping type, bootstraps each listed PageField against the page and driver, and
 * stores it under its name. The spec is a classpath resource found by formatting the file mask
 * with the page class's simple name, falling back one level to its superclass. get only sees what
 * pageFactory stored, so it throws IllegalArgumentException for every name until pageFactory has
 * run.
 */
package com.salesforce.webutils.pageobject;

import com.google.common.base.Preconditions;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.webutils.element.PageField;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import org.openqa.selenium.WebDriver;

/**
 * XML based mapping for page object fields/annotations
 *
 */
public class PageSpecFieldsFactory implements PageFieldsFactory {

    /**
     * Name-to-field registry shared by pageFactory and get; a name repeated in the spec, or across
     * calls, keeps the last field put.
     */
    protected final Map<String, PageField> map = new HashMap<>();

    private final Class<? extends PageSpecMapping> mapping;

    private final String fileMask;

    public PageSpecFieldsFactory(Class<? extends PageSpecMapping> mapping, String filename) {
        this.mapping = mapping;
        this.fileMask = filename;
    }

    @Override
    public PageField get(final String key) {
        if (map.get(key) == null) throw new IllegalArgumentException(String.format("Element [%s] is not in the map", key));
        return map.get(key);
    }

    protected PageSpecMapping getSpec(Object page) {
        try {
            JAXBContext jc = JAXBContext.newInstance(mapping);
            Unmarshaller unmarshaller = jc.createUnmarshaller();
            // Any validation event therefore ends unmarshalling with an exception, which reaches
            // the caller wrapped in the RuntimeException below.
            unmarshaller.setEventHandler(event -> false); // Abort unmarshalling on any validation event
            return (PageSpecMapping) unmarshaller.unmarshal(getPageSpecFile(page));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void pageFactory(BasicPageObject page, WebDriver driver) {
        for (PageField field: getSpec(page).getFields()) {
            field.bootstrap(page, driver);
            map.put(field.getName(), field);
        }
    }

    private InputStream getSpecStream(Class base) {
        // Example: with mask "%s.xml" and class LoginPage, this looks up LoginPage.xml relative to
        // that class's package.
        return base.getResourceAsStream(String.format(fileMask, base.getSimpleName()));
    }

    private InputStream getPageSpecFile(Object page) {
        InputStream stream = getSpecStream(page.getClass());
        if (stream != null) {
            // printSpec reads the stream to its end and closes it, so a second, fresh stream is
            // opened for JAXB to read.
            printSpec(stream);
            return getSpecStream(page.getClass());
        } else {
            // XML spec can't be found where base page object is - check super class
            stream = getSpecStream(page.getClass().getSuperclass());
            // Only the direct superclass is tried; if neither class has the spec, this throws
            // IllegalArgumentException.
            Preconditions.checkArgument(stream != null, "page spec xml file not found");
            printSpec(stream);
            return getSpecStream(page.getClass().getSuperclass());
        }
    }

    /**
     * Echoes raw bytes to standard output; the stream is consumed to its end and closed.
     */
    private void printSpec(InputStream input) {
        try (input) {
            LPOPLogger.log(String.format("Print Page Spec to console %n"));
            int oneByte;
            while ((oneByte = input.read()) != -1) {
                System.out.write(oneByte);
            }
            System.out.println(String.format("%n"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
