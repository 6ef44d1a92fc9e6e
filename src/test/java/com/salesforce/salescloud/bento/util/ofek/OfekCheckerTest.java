/*
 * Checks that polling for an update cycle against the StubServer's /ofek endpoint returns within a
 * bounded time, and that a status read made afterwards shows a cycle in progress that began during
 * the poll. The poll and the later connector share one base URL, client credentials and the org id
 * from StandIn.store(). The connector's start and end times are compared with clock readings taken
 * around the poll.
 */
package com.salesforce.salescloud.bento.util.ofek;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.testsupport.StandIn;

import java.time.Duration;
import java.time.Instant;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;

@ExtendWith(StandIn.class)
class OfekCheckerTest {

    static {
        // Set in the static initializer so the property is already in place before any test in the
        // class calls the poller.
        System.setProperty("polling.timeout.override", "5");
    }

    @Test
    void aStatusRequestStartsTheCycleThePollWaitsFor() throws Exception {
        String base = StubServer.httpsUrl() + "/ofek";
        String org = StandIn.store().orgId();
        // Read before the poll, so a cycle started by the poll must have a start time after it.
        Instant before = Instant.now();
        // The preemptive timeout runs the poll on a separate thread and fails the test if it has
        // not returned after 20 seconds.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> OfekChecker.pollOfekForUpdateCycle(base, "ofek-client", "ofek-secret", org));

        TestOfekConnector connector = new TestOfekConnector(base, "ofek-client", "ofek-secret", org);
        assertEquals("UPDATING", connector.getOrgStatus());
        Instant start = connector.getOrgLastCycleStartTime();
        // The start must lie strictly between the moment before the poll and now; the start time
        // is the failure message.
        assertTrue(start.isAfter(before) && start.isBefore(Instant.now()), start.toString());
        // An end time earlier than the start shows that the latest cycle has not finished.
        assertTrue(connector.getOrgLastCycleEndTime().isBefore(start));
        // The same base and org with a wrong secret must throw, so the reads above depend on the
        // right credentials.
        assertThrows(RuntimeException.class, () -> new TestOfekConnector(base, "ofek-client", "wrong", org).getOrgStatus());
    }
}
