/*
 * Exercises the cadence lifecycle through HvsApiUtil: create and publish a cadence and read its
 * status, build a draft with the cadence builder, and check that reading a deleted cadence fails
 * with a message naming its id.
 */
package com.salesforce.salescloud.bento.util.partner.hvs;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class HvsApiUtilTest {

    @Test
    void createsPublishesAndReadsCadences() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        // The nanoTime suffix keeps the name distinct from cadences made by earlier runs.
        TestCadence cadence = HvsApiUtil.createCadence(entity, "Outreach " + System.nanoTime(), "Three touches");
        // publishCadence hands back the id it published.
        assertEquals(cadence.getCadenceId(), HvsApiUtil.publishCadence(entity, cadence.getCadenceId()));
        assertEquals("Published", HvsApiUtil.getCadenceStatus(entity, cadence.getCadenceId()));

        TestCadence draft = new TestCadence.CadenceBuilder(entity).withName("Nurture " + System.nanoTime()).withStatus("Draft").build();
        assertEquals("Draft", HvsApiUtil.getCadenceStatus(entity, draft.getCadenceId()));
        entity.delete(draft.getCadenceId());
        // Once the cadence is deleted, the status lookup throws instead of returning a value.
        Exception missing = assertThrows(Exception.class, () -> HvsApiUtil.getCadenceStatus(entity, draft.getCadenceId()));
        assertEquals("Could not find cadence with id: " + draft.getCadenceId(), missing.getMessage());
    }
}
