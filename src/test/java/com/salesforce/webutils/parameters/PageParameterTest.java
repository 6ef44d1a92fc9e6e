/*
 * Checks PageParameter's map handling and its check of page requirements. merge must copy the root
 * map, let passed parameters replace root keys by their type names, and add new keys. A null root
 * must start an empty map, and a null array must return the root itself. checkParameters must
 * accept pages given what they need and name the missing keys otherwise.
 */
package com.salesforce.webutils.parameters;

import static com.salesforce.webutils.parameters.PageParameter.Type.LOCATOR_PARAMETER;
import static com.salesforce.webutils.parameters.PageParameter.Type.OBJECT_TYPE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.lpop.feature.global.LoginPageImpl;
import com.salesforce.lpop.feature.global.SystemMessageItemImpl;
import com.salesforce.lpop.feature.records.RecordFormImpl;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class PageParameterTest {

    @Test
    void passedParametersWinOverRoot() {
        // The root is a mutable HashMap, so the check below shows that merge wrote into a copy and
        // left this map alone.
        Map<String, Object> root = new HashMap<>(Map.of("OBJECT_TYPE", "Account", "PARAMETER", "p"));
        Map<String, Object> merged = PageParameter.merge(root,
                PageParameter.from(OBJECT_TYPE, "Contact"), PageParameter.from(LOCATOR_PARAMETER, 2));
        assertEquals(Map.of("OBJECT_TYPE", "Contact", "PARAMETER", "p", "LOCATOR_PARAMETER", 2), merged);
        assertEquals("Account", root.get("OBJECT_TYPE"), "root is left as it was");
        assertEquals(Map.of("OBJECT_TYPE", "Lead"), PageParameter.merge(null, PageParameter.from(OBJECT_TYPE, "Lead")));
        assertSame(root, PageParameter.merge(root, (PageParameter[]) null));
        // Two parameters of the same type must make asMap throw IllegalStateException instead of
        // keeping one of them.
        assertThrows(IllegalStateException.class,
                () -> PageParameter.asMap(PageParameter.from(OBJECT_TYPE, "A"), PageParameter.from(OBJECT_TYPE, "B")));
    }

    @Test
    void checkNamesWhatThePageRequires() {
        PageParameter.checkParameters(new RecordFormImpl(), Map.of("OBJECT_TYPE", "Account"));
        PageParameter.checkParameters(new LoginPageImpl(), Map.of());
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> PageParameter.checkParameters(new SystemMessageItemImpl(), Map.of("OBJECT_TYPE", "Account")));
        assertEquals("Missing parameters: LOCATOR_PARAMETER", e.getMessage());
    }
}
