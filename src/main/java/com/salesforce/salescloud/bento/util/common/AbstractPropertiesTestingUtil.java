package com.salesforce.salescloud.bento.util.common;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this abstract class gets various test properties needed for various Integrations
 */
public abstract class AbstractPropertiesTestingUtil {

    private static final Logger logger = LoggerFactory.getLogger(AbstractPropertiesTestingUtil.class);

    /**
     * Static, so it needs no subclass instance. It returns null when the property is not set, so
     * callers must handle absence.
     */
    public static String getSystemProperty(String property) {
        return System.getProperty(property);
    }

    /**
     * @return location of properties needed for partner integration testing
     */
    public abstract String getPartnerUri() throws IOException;

    /**
     * @return location to point at if not using positional arguments in test
     */
    public abstract String getBaseUri() throws IOException;

    /**
     * @return api version to test against
     */
    public abstract String getApiVersion() throws IOException;

    /**
     * @return uri parameter when hitting login endpoint
     */
    public abstract String getLoginUriParams() throws IOException;
}
