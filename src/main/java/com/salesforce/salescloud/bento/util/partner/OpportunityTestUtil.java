/*
 * Creates opportunities with a fixed Prospecting stage and a close date of now, and looks them up
 * by exact name, both through the partner helper.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.sforce.soap.partner.sobject.SObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Assertions;

public class OpportunityTestUtil {

    private EntityPartnerTestingUtil entityPartnerTestingUtil;

    public OpportunityTestUtil(EntityPartnerTestingUtil partnerUtil) {
        entityPartnerTestingUtil = partnerUtil;
    }

    /**
     * Creates an opportunity record
     */
    public String createOpportunity(String name, String accountId) throws Exception {
        Map<String, Object> fieldsOverrides = new HashMap<>();
        fieldsOverrides.put("Name", name);
        fieldsOverrides.put("AccountId", accountId);
        fieldsOverrides.put("StageName", "Prospecting");
        // Calendar.getInstance gives the current date and time in the default time zone, so the
        // opportunity closes today.
        fieldsOverrides.put("CloseDate", Calendar.getInstance());
        return entityPartnerTestingUtil.createOpportunity(fieldsOverrides);
    }

    /**
     * Gets the opportunity record object for given opportunity name
     */
    public SObject[] getOpportunity(String oppName) throws Exception {
        Assertions.assertNotNull(oppName, "Opportunity Name can't be null");
        // Names need not be unique, so several rows can come back; the helper's array is returned
        // as is.
        String soqlQuery = String.format("SELECT Id, Name FROM Opportunity WHERE Name = '%s'", oppName);
        return entityPartnerTestingUtil.query(soqlQuery);
    }
}
