/*
 * Checks that DataStreamerTestUtil reports streaming status and metrics for the provisioned org
 * and its records through a local HTTPS server, and that it fails for ids it does not know.
 */
package com.salesforce.salescloud.bento.util.siq;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.testsupport.StandIn;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;

@ExtendWith(StandIn.class)
class DataStreamerTestUtilTest {

    @Test
    void streamingStatusAndMetricsOfTheProvisionedOrg() throws Exception {
        String org = StandIn.store().orgId();
        String admin = StandIn.store().userByName(StandIn.LOGIN).id();
        // The two %s slots in the template take the API version and then an org id.
        DataStreamerTestUtil util = new DataStreamerTestUtil(StubServer.httpsUrl() + "/siq/streamer/v%s/org/%s/status",
                "localhost:" + StubServer.httpsPort(), SalesforceIqCheckerTest.AUTH, StandIn.API_VERSION, admin, org);
        util.checkStreamingStatus(org);
        // Another org id fails the status check with an AssertionError rather than a
        // RuntimeException.
        assertThrows(AssertionError.class, () -> util.checkStreamingStatus("00D000000000999AAA"));

        util.verifyMetricsInSIQ(StandIn.store().insert("Contact", Map.of("LastName", "Metrics"), admin).id());
        assertThrows(RuntimeException.class, () -> util.verifyMetricsInSIQ("003000000000999AAA"));
    }
}
