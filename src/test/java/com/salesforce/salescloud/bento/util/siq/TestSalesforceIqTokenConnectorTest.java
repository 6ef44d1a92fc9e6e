/*
 * Exercises TestSalesforceIqTokenConnector against the HTTPS routes of StubServer. A wrong client
 * secret must make the constructor throw. The right one must let it list the provisioned orgs, set
 * a status for a fresh org and see that status after refreshing the token. It must then delete the
 * org once with 204, and again with 404.
 */
package com.salesforce.salescloud.bento.util.siq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jayway.jsonpath.JsonPath;
import com.salesforce.testsupport.StandIn;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;

@ExtendWith(StandIn.class)
class TestSalesforceIqTokenConnectorTest {

    static final String TOKEN = StubServer.httpsUrl() + "/siq/oauth/token";
    static final String PROVISIONING = StubServer.httpsUrl() + "/siq/provisioning";

    @Test
    void provisionsReportsAndRemovesOrgsWithAClientToken() throws Exception {
        assertThrows(RuntimeException.class, () -> new TestSalesforceIqTokenConnector(TOKEN, "siq-provisioning-client", "wrong", PROVISIONING));
        TestSalesforceIqTokenConnector connector = new TestSalesforceIqTokenConnector(TOKEN, "siq-provisioning-client",
                "siq-provisioning-secret", PROVISIONING);
        assertTrue(JsonPath.<List<String>>read(connector.getProvisionedOrgs(), "$.clients[*].orgId").contains(StandIn.store().orgId()));

        // Builds an 18-character org id whose middle five digits come from nanoTime, so that runs
        // rarely reuse one. A nanoTime ending in 04321 gives 104321, substring(1) keeps 04321, and
        // the id is 00D000000004321AAA.
        String org = "00D0000000" + Long.toString(System.nanoTime() % 100000 + 100000).substring(1) + "AAA";
        assertEquals("503", JsonPath.read(connector.setStatus(503, org), "$.status"));
        connector.refreshAccessToken();
        assertEquals(List.of("leadscore"), JsonPath.read(connector.getProvisionedOrgs(), "$.clients[?(@.orgId == '" + org + "')].lastStatus.product"));
        assertEquals("204", connector.deleteOrg(org));
        assertEquals("404", connector.deleteOrg(org));
        assertEquals(List.of(), JsonPath.read(connector.getProvisionedOrgs(), "$.clients[?(@.orgId == '" + org + "')]"));
    }
}
