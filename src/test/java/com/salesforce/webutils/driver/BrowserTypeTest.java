/*
 * Checks that BrowserType.getBrowser finds a constant by its name in any letter case, and throws
 * IllegalArgumentException for chrome, for an empty string and for null.
 */
package com.salesforce.webutils.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class BrowserTypeTest {

    @Test
    void getBrowserMatchesNameIgnoringCase() {
        assertEquals(BrowserType.FIREFOX, BrowserType.getBrowser("FireFox"));
        assertEquals(BrowserType.IPAD_HYBRID, BrowserType.getBrowser("ipad_hybrid"));
        for (String unknown : new String[] {"chrome", "", null}) {
            assertThrows(IllegalArgumentException.class, () -> BrowserType.getBrowser(unknown), unknown);
        }
    }
}
