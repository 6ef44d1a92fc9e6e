/*
 * Tests the campaign helper, which wraps an EntityPartnerTestingUtil and its session: creating a
 * parent and a child campaign, looking them up by id and name, counting them and their members,
 * and deleting by name or by id. Lookups of missing campaigns give empty strings or zero rather
 * than failing, and null arguments to the delete methods raise AssertionError.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.testsupport.StandIn;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class CampaignPartnerTestingUtilTest {

    @Test
    void createsCountsReadsAndDeletesCampaigns() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        CampaignPartnerTestingUtil campaigns = new CampaignPartnerTestingUtil(entity);
        // The nanoTime suffix keeps names unique across runs, since lookups, counts and deletes go
        // by name.
        String name = "Spring launch " + System.nanoTime();
        String parent = campaigns.createCampaign(name);
        String child = campaigns.createCampaign(name + " webinar", parent);
        assertEquals(parent, entity.query("SELECT ParentId FROM Campaign WHERE Id = '" + child + "'")[0].getField("ParentId"));
        assertEquals(parent, campaigns.getCampaignId(name));
        assertEquals(name, campaigns.getCampaignNameFromId(parent));
        // getCampaignCount counts by id, so it is 1 for an existing campaign and 0 once that
        // campaign is deleted.
        assertEquals(1, campaigns.getCampaignCount(child));
        assertEquals(1, campaigns.getCampaignCountByName(name + " webinar"));
        entity.makeEntity("CampaignMember", Map.of("CampaignId", parent, "LeadId", entity.createLead()));
        assertEquals(1, campaigns.getCampaignMemberCount(parent));

        // Deletes by the parent's name; the child, named with an extra suffix, is removed below by
        // id.
        campaigns.deleteCampaigns(name);
        assertEquals(0, campaigns.getCampaignCountByName(name));
        assertEquals("", campaigns.getCampaignId(name));
        assertEquals("", campaigns.getCampaignNameFromId(parent));
        campaigns.deleteCampaignFromId(child);
        assertEquals(0, campaigns.getCampaignCount(child));

        // Null arguments raise AssertionError rather than being ignored.
        assertThrows(AssertionError.class, () -> campaigns.deleteCampaigns(null));
        assertThrows(AssertionError.class, () -> campaigns.deleteCampaignFromId(null));
    }
}
