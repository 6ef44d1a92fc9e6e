/*
 * Drives HvsApiUtil through a logged-in partner connection and a TestHvsConnector on the same
 * session, then checks the records the calls leave in the store. One test sends a parent and a
 * child cadence step and reads the child back; the other shows that addBuyer fails until the
 * cadence is published.
 */
package com.salesforce.salescloud.bento.util.partner.hvs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.org.RecordStore;

@ExtendWith(StandIn.class)
class HvsApiUtilRestTest {

    /**
     * Set once in connect and shared by both tests.
     */
    private static EntityPartnerTestingUtil partner;
    private static TestHvsConnector hvs;

    @BeforeAll
    static void connect() throws Exception {
        partner = new EntityPartnerTestingUtil(StandIn.url(), StandIn.LOGIN, StandIn.PASSWORD, StandIn.API_VERSION);
        // Reuses the partner login's instance URL and session id, so no second login is made.
        hvs = new TestHvsConnector(partner.getInstanceUrl(), partner.getSessionId(), StandIn.API_VERSION);
    }

    @Test
    void createCadenceStepsSendsTheTreeUnderTheRootStep() throws Exception {
        String cadenceId = HvsApiUtil.createCadence(partner, "Steps cadence", "steps").getCadenceId();
        // The child step is listed before the root. The returned map is keyed by the names given
        // to createCadenceStepAttributes, and each maps to the created record id.
        Map ids = HvsApiUtil.createCadenceSteps(hvs, List.of(
                HvsApiUtil.buildCadenceStepPayload(HvsApiUtil.createCadenceStepAttributes("call"), "Call", "call", cadenceId, "CALL", "start"),
                HvsApiUtil.buildCadenceStepPayload(HvsApiUtil.createCadenceStepAttributes("root"), "Start", "start", cadenceId, "ROOT", null)));
        assertEquals(Set.of("root", "call"), ids.keySet());
        RecordStore.Record call = StandIn.store().find((String) ids.get("call"));
        assertEquals(cadenceId, call.get("ActionCadenceId"));
        // "start" is the root payload's third argument, so the child hangs under the root.
        assertEquals("start", call.get("ParentStepName"));
    }

    @Test
    void addBuyerNeedsAPublishedCadence() throws Exception {
        String contactId = partner.createContact(partner.createAccount("hvs buyer"));
        String cadenceId = HvsApiUtil.createCadence(partner, "Buyer cadence", "buyers").getCadenceId();
        // A cadence that is not yet published refuses the buyer, and addBuyer then yields just the
        // status "400".
        assertEquals("400", HvsApiUtil.addBuyer(hvs, cadenceId, contactId));

        HvsApiUtil.publishCadence(partner, cadenceId);
        assertTrue(HvsApiUtil.addBuyer(hvs, cadenceId, contactId).contains("\"isSuccess\":true"));
        // Success also shows as a tracker record that links this cadence to the contact.
        assertTrue(StandIn.store().list("ActionCadenceTracker").stream()
                .anyMatch(t -> t.get("ActionCadenceId").equals(cadenceId) && t.get("TargetId").equals(contactId)));
    }
}
