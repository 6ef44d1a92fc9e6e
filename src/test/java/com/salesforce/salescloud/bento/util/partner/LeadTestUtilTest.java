/*
 * Tests the lead helper: creating leads by first and last name, reading their fields, counting
 * them by id or by name, checking that all matching leads share a status, and deleting them. An
 * empty first name is a key of its own, kept apart from "Ada", and a null first name raises
 * AssertionError.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.testsupport.StandIn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class LeadTestUtilTest {

    @Test
    void createsReadsCountsValidatesAndDeletesLeads() throws Exception {
        LeadTestUtil leads = new LeadTestUtil(new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION));
        // The nanoTime suffix on the last name means counts by name see only leads from this run.
        String last = "Lovelace" + System.nanoTime();
        String ada = leads.createLead("Ada", last);
        leads.createLead("Ada", last);
        String lastOnly = leads.createLead("", last);
        assertEquals(last, leads.getLeadLastName(ada));
        // The company is "LeadCompany" followed by 32 lowercase hex digits.
        assertTrue(leads.getLeadCompanyName(ada).matches("LeadCompany[0-9a-f]{32}"));
        assertEquals(1, leads.getLeadCount(ada));
        // Two leads share Ada and this last name; the one with an empty first name is not counted.
        assertEquals(2, leads.getLeadCount("Ada", last));
        // The new leads have status Contacted, so all matches pass for Contacted and the check
        // fails for Qualified.
        assertTrue(leads.validateAllLeadsStatus("Ada", last, "Contacted"));
        assertFalse(leads.validateAllLeadsStatus("Ada", last, "Qualified"));
        assertThrows(AssertionError.class, () -> leads.getLeadCount(null, last));

        // Deleting by id removes one of the two, deleting by name removes the other; reading a
        // deleted id then gives the empty string.
        leads.deleteLead(ada);
        assertEquals(1, leads.getLeadCount("Ada", last));
        leads.deleteLead("Ada", last);
        assertEquals(0, leads.getLeadCount("Ada", last));
        assertEquals("", leads.getLeadLastName(ada));
        // The lead with an empty first name survives the Ada deletes and goes only with a delete
        // given an empty first name.
        assertEquals(1, leads.getLeadCount(lastOnly));
        assertEquals(1, leads.getLeadCount("", last));
        leads.deleteLead("", last);
        assertEquals(0, leads.getLeadCount(lastOnly));
    }
}
