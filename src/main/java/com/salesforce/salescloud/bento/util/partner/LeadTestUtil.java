/*
 * Creates, reads, counts, checks and deletes Lead records through the partner helper, with JUnit
 * assertions guarding required arguments. createLead fills a map of field overrides keyed by
 * LeadField API names, adding a random company and a fixed status, and passes it to the helper.
 * Lookups build SOQL by concatenating the given Id or first and last name into the query.
 * Single-value reads return an empty string unless exactly one row comes back, and counts return 0
 * when the helper gives null.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Assertions;

public class LeadTestUtil {

    private EntityPartnerTestingUtil entityPartnerTestingUtil;

    /**
     * Maps each constant to the Lead API field name used both as an override key and as the field
     * read back from query rows.
     */
    public enum LeadField {
        FIRST_NAME("FirstName"), LAST_NAME("LastName"), COMPANY("Company"), STATUS("Status");

        private final String field;

        LeadField(String field) {
            this.field = field;
        }

        public String getName() {
            return field;
        }
    }

    public LeadTestUtil(EntityPartnerTestingUtil entityPartnerTestingUtil) {
        this.entityPartnerTestingUtil = entityPartnerTestingUtil;
    }

    /**
     * Creates a Lead record
     */
    public String createLead(String firstName, String lastName) throws Exception {
        // A null name fails the test here with an assertion error instead of reaching the query or
        // insert.
        Assertions.assertNotNull(lastName, "LastName can't be null");
        Assertions.assertNotNull(firstName, "FirstName can't be null");

        Map<String, Object> fieldsOverrides = new HashMap<>();

        fieldsOverrides.put(LeadField.LAST_NAME.getName(), lastName);
        // An empty first name replaces the default one, so the lead is created with only a last name.
        fieldsOverrides.put(LeadField.FIRST_NAME.getName(), firstName);
        // Random suffix keeps each lead's company distinct, e.g. LeadCompany followed by 32 hex
        // characters.
        fieldsOverrides.put(LeadField.COMPANY.getName(), generateUniqueName("LeadCompany"));
        fieldsOverrides.put(LeadField.STATUS.getName(), "Contacted");

        return entityPartnerTestingUtil.createLead(fieldsOverrides);
    }


    /**
     * Queries the lead record with given id
     */
    public String getLeadLastName(String id) throws ConnectionException {
        Assertions.assertNotNull(id, "Lead ID can't be null");
        String soqlQuery = "Select lastName from Lead where Id='" + id + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        // Zero rows and several rows both give an empty string, so callers cannot tell a missing
        // lead from a duplicated id.
        if (o == null || o.length != 1) {
            return "";
        }
        return (String) o[0].getField(LeadField.LAST_NAME.getName());
    }

    /**
     * Queries the company name for the lead record with given id
     */
    public String getLeadCompanyName(String id) throws ConnectionException {
        Assertions.assertNotNull(id, "Lead ID can't be null");
        String soqlQuery = "Select company from Lead where Id='" + id + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null || o.length != 1) {
            return "";
        }
        return (String) o[0].getField(LeadField.COMPANY.getName());
    }

    /**
     * Gets the number of Lead records with given lead id
     */
    public int getLeadCount(String leadId) throws Exception {
        Assertions.assertNotNull(leadId, "Lead ID can't be null");
        String soqlQuery = "SELECT Id from Lead where Id='" + leadId + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        // A null result is counted as no leads.
        if (o == null) {
            return 0;
        }
        return o.length;
    }

    /**
     * Gets the number of Lead records with given fName and lName
     */
    public int getLeadCount(String fName, String lName) throws Exception {
        Assertions.assertNotNull(lName, "LastName can't be null");
        Assertions.assertNotNull(fName, "FirstName can't be null");
        // Both names must match exactly for a lead to be counted.
        String soqlQuery = "SELECT Id from Lead where FirstName='" + fName + "' AND LastName='" + lName + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null) {
            return 0;
        }
        return o.length;
    }


    /***
     * Validates all leads records with given fName and lName are in given status status
     */
    public boolean validateAllLeadsStatus(String fName, String lName, String status)
            throws ConnectionException {
        Assertions.assertNotNull(lName, "LastName can't be null");
        Assertions.assertNotNull(fName, "FirstName can't be null");
        String soqlQuery = "SELECT Status from Lead where FirstName='" + fName + "' AND LastName='" + lName + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null) {
            return false;
        }
        // Starts true, so when no lead matches the names the result is true; the loop stops at the
        // first lead whose status differs.
        boolean actualStatus = true;
        for (SObject obj : o) {
            String st = (String) obj.getSObjectField(LeadField.STATUS.getName());
            if (!st.equals(status)) {
                actualStatus = false;
                break;
            }
        }

        return actualStatus;
    }


    /**
     * Deletes a lead record with given fName and lName
     */
    public void deleteLead(String firstName, String lastName) throws Exception {
        Assertions.assertNotNull(lastName, "LastName can't be null");
        Assertions.assertNotNull(firstName, "FirstName can't be null");
        String soqlQuery = "SELECT Id from Lead where FirstName='" + firstName + "' AND LastName='" + lastName + "'";
        SObject[] o = entityPartnerTestingUtil.query(soqlQuery);
        // No matching lead is a silent no-op; otherwise every lead with both names is deleted in
        // one call.
        if (o == null || o.length == 0) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (SObject obj : o) {
            ids.add(obj.getId());
        }
        entityPartnerTestingUtil.delete(ids.toArray(new String[ids.size()]));
    }

    /**
     * Delete lead record with given id
     */
    public void deleteLead(String id) throws Exception {
        Assertions.assertNotNull(id, "Id can't be null");
        // Querying first makes an unknown id a no-op rather than a delete request for a record
        // that isn't there.
        String soqlQuery = "SELECT Id from Lead where Id='" + id + "'";
        SObject[] o = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null || o.length == 0) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (SObject obj : o) {
            ids.add(obj.getId());
        }
        entityPartnerTestingUtil.delete(ids.toArray(new String[ids.size()]));
    }

    /**
     * Generate-given-name-UUID (without "-") - to create unique lead name
     */
    private String generateUniqueName(String prefix) {
        // A UUID string is 36 characters; removing its four hyphens leaves 32 hex characters after
        // the prefix.
        return prefix + UUID.randomUUID().toString().replaceAll("-", "");
    }
}
