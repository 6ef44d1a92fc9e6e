/*
 * Checks PartnerUtilities against the org served by StubServer. An account created through
 * EntityPartnerTestingUtil must be found by a SOQL query with the internal environment settings,
 * removed with the external ones, and then no longer found. With a wrong password the utilities
 * must answer null and clear records without throwing. With the second constructor argument false,
 * clearing must not throw either.
 */
package com.salesforce.testutils.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.lpop.framework.test.FunctionalTestConfig;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;
import com.salesforce.testutils.config.EnvironmentConfig;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class PartnerUtilitiesTest {

    @Test
    void verifiesAndClearsARecordWithTheEnvironmentSettings() throws Exception {
        // The nanoTime suffix keeps the account name, and so the query's match, unique to this
        // run.
        String name = "Verified " + System.nanoTime();
        String id = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION).createAccount(Map.of("Name", name));
        String soql = "SELECT Id FROM Account WHERE Name = '" + name + "'";

        PartnerUtilities internal = new PartnerUtilities(new FunctionalTestConfig().environmentConfigInternal(), true);
        assertEquals(id, internal.verifyCreatedRecord(soql));
        new PartnerUtilities(new FunctionalTestConfig().environmentConfigExternal(), true).clearCreatedRecords(id);
        // After clearing, the same query must throw IllegalArgumentException rather than return
        // null, unlike the wrong-password case below.
        assertThrows(IllegalArgumentException.class, () -> internal.verifyCreatedRecord(soql));
    }

    @Test
    void aWrongPasswordLeavesItUnavailable() {
        PartnerUtilities unavailable = new PartnerUtilities(EnvironmentConfig.setup(StandIn.url(), LOGIN, "wrong-password"), true);
        assertNull(unavailable.verifyCreatedRecord("SELECT Id FROM Account"));
        unavailable.clearCreatedRecords("");
        unavailable.clearCreatedRecords("001000000000001AAA");
        new PartnerUtilities(EnvironmentConfig.setup(StandIn.url(), LOGIN, PASSWORD), false).clearCreatedRecords("001000000000001AAA");
    }
}
