/*
 * Tests that the opportunity helper makes an opportunity under a new account and finds it by exact
 * name, returning an array of matching records.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.salesforce.testsupport.StandIn;
import com.sforce.soap.partner.sobject.SObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class OpportunityTestUtilTest {

    @Test
    void createsAnOpportunityAndFindsItByName() throws Exception {
        EntityPartnerTestingUtil util = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        OpportunityTestUtil opportunities = new OpportunityTestUtil(util);
        String name = "Renewal " + System.nanoTime();
        // The nanoTime suffix means exactly one record matches the name.
        String id = opportunities.createOpportunity(name, util.createAccount("renewal"));

        SObject[] found = opportunities.getOpportunity(name);
        assertEquals(1, found.length);
        assertEquals(id, found[0].getId());
        assertEquals(name, found[0].getField("Name"));
        // The helper sets an Amount of 100, read back as the string "100.0".
        assertEquals("100.0", util.query("SELECT Amount FROM Opportunity WHERE Id = '" + id + "'")[0].getField("Amount"));
        // A name with extra text matches nothing and gives an empty array, not null.
        assertEquals(0, opportunities.getOpportunity(name + " lost").length);
    }
}
