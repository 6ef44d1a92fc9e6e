/*
 * Checks that TestSalesforceIqConnector sends requests the local server accepts with AUTH, and
 * that failures come out as RuntimeExceptions wrapping a ClientProtocolException. For a 401, the
 * message carries the SiqTxnId of the failed request.
 */
package com.salesforce.salescloud.bento.util.siq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jayway.jsonpath.JsonPath;
import com.salesforce.salescloud.bento.util.siq.payload.UserBlacklistPayload;
import com.salesforce.testsupport.StandIn;

import org.apache.http.client.ClientProtocolException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;

@ExtendWith(StandIn.class)
class TestSalesforceIqConnectorTest {

    @Test
    void sendsSiqHeadersAndReportsTheTransactionOfAFailure() throws Exception {
        String admin = StandIn.store().userByName(StandIn.LOGIN).id();
        // The settings base URL for the admin's org on the local HTTPS port; the test appends
        // endpoint paths to it.
        String base = String.format("https://localhost:%d/v2/sfdc/v%s/user/org/%s/settings/", StubServer.httpsPort(),
                StandIn.API_VERSION, StandIn.store().orgId());
        TestSalesforceIqConnector connector = new TestSalesforceIqConnector(admin, SalesforceIqCheckerTest.AUTH);
        UserBlacklistPayload payload = new UserBlacklistPayload();
        payload.add("connector@buyer.example");
        // Posting to block/contact/add puts the address on the list read back from blocking.
        connector.post(base + "block/contact/add", payload);
        assertTrue(JsonPath.<java.util.List<String>>read(connector.get(base + "blocking"), "$.value").contains("connector@buyer.example"));

        RuntimeException failure = assertThrows(RuntimeException.class,
                () -> new TestSalesforceIqConnector(admin, "d3Jvbmc6d3Jvbmc=").get(base + "blocking"));
        assertInstanceOf(ClientProtocolException.class, failure.getCause());
        // The transaction id is 36 characters of hex digits and dashes, the length of a UUID in
        // text form.
        assertTrue(failure.getCause().getMessage().matches("Unexpected response status: 401, SiqTxnId: [0-9a-f-]{36}"), failure.getCause().getMessage());
        // For a 404, only the part before the comma is compared, so the text after it is left
        // open.
        assertEquals("Unexpected response status: 404", assertThrows(RuntimeException.class, () -> connector.get(base + "nothing"))
                .getCause().getMessage().split(",")[0]);
    }
}
