/*
 * Checks how TestWaveConnector reads, cancels and deletes analytics apps, which the store holds as
 * Folder records carrying an ApplicationStatus. The connector is built once from a partner login's
 * instance URL and session id.
 */
package com.salesforce.salescloud.bento.util.partner.wave;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class TestWaveConnectorTest {

    private static TestWaveConnector wave;

    @BeforeAll
    static void connect() throws Exception {
        EntityPartnerTestingUtil partner = new EntityPartnerTestingUtil(StandIn.url(), StandIn.LOGIN, StandIn.PASSWORD, StandIn.API_VERSION);
        wave = new TestWaveConnector(partner.getInstanceUrl(), partner.getSessionId(), StandIn.API_VERSION);
    }

    /**
     * Finds the first Folder with the given DeveloperName; get throws NoSuchElementException when
     * the store has none.
     */
    private static String folder(String developerName) {
        return StandIn.store().list("Folder").stream()
                .filter(f -> developerName.equals(f.get("DeveloperName"))).findFirst().get().id();
    }

    @Test
    void getWaveAppStatus() {
        assertEquals("completedstatus", wave.getWaveAppStatus(folder("Sales_Analytics")));
    }

    @Test
    void cancelWaveApp() throws Exception {
        String id = folder("Service_Analytics");
        wave.cancelWaveApp(id);
        // Cancelling leaves the app in "cancelledstatus" when it is read back through the same
        // connector.
        assertEquals("cancelledstatus", wave.getWaveAppStatus(id));
    }

    @Test
    void deleteWaveAppLeavesNoAppToRead() {
        // Inserted straight into the store in a failed state, so this test does not depend on the
        // provisioned folders.
        String id = StandIn.store().insert("Folder", Map.of("Name", "Old App", "ApplicationStatus", "failedstatus"), null).id();
        wave.deleteWaveApp(id);
        assertNull(StandIn.store().find(id));
        // With the record gone, reading the status throws rather than returning a value.
        assertThrows(RuntimeException.class, () -> wave.getWaveAppStatus(id));
    }
}
