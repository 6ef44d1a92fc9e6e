/*
 * Campaign helpers for tests, built on the query, delete and createCampaign methods of a shared
 * EntityPartnerTestingUtil. Each lookup builds a SOQL string whose literal is escaped with
 * BasePartnerTestingUtil.escapeSoql, and it treats a null or empty result as "not found". Lookups
 * return "" when nothing matches, and counts return 0 when the result is null. The delete helpers
 * first query for the matching Ids and skip the delete call when there are none.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.google.common.base.Strings;
import com.sforce.soap.partner.sobject.SObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Assertions;

public class CampaignPartnerTestingUtil {

    /**
     * Every query, create and delete in this class goes through this instance.
     */
    private EntityPartnerTestingUtil entityPartnerTestingUtil;

    public CampaignPartnerTestingUtil(EntityPartnerTestingUtil entityPartnerTestingUtil) {
        this.entityPartnerTestingUtil = entityPartnerTestingUtil;
    }

    /**
     * When several campaigns share the name, only the first returned Id is used.
     */
    public String getCampaignId(String name) throws Exception {
        String soqlQuery = "select id from campaign where name = '" + BasePartnerTestingUtil.escapeSoql(name) + "'";
        SObject [] so = entityPartnerTestingUtil.query(soqlQuery);
        if (so == null || so.length == 0) {
            return "";
        }

        return so[0].getId();
    }

    /**
     * The count is the number of records in the first query result.
     */
    public int getCampaignMemberCount(String id) throws Exception {
        String soqlQuery = "select id from CampaignMember where campaignId = '" + BasePartnerTestingUtil.escapeSoql(id) + "'";
        SObject [] so = entityPartnerTestingUtil.query(soqlQuery);
        if (so == null) {
            return 0;
        }

        return so.length;
    }

    public String createCampaign(String name) throws Exception {
        return createCampaign(name, null);
    }

    /**
     * The name is required, while parentId is optional. A null or empty parentId leaves ParentId
     * out, so the campaign has no parent. isActive is always set to true.
     */
    public String createCampaign(String name, String parentId) throws Exception {
        Assertions.assertNotNull(name, "LastName can't be null");
        Map<String,Object> fieldsOverrides = new HashMap<String,Object>();
        fieldsOverrides.put("Name", name);
        if (!Strings.isNullOrEmpty(parentId)) {
            fieldsOverrides.put("ParentId", parentId);
        }
        fieldsOverrides.put("isActive", true);
        return entityPartnerTestingUtil.createCampaign(fieldsOverrides);
    }

    /**
     * Returns 1 when the Id exists and 0 otherwise, including when the query result is null.
     */
    public int getCampaignCount(String campId) throws Exception {
        String soqlQuery = "SELECT Id from Campaign where Id='" + BasePartnerTestingUtil.escapeSoql(campId) + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null) {
            return 0;
        }

        return o.length;
    }

    public int getCampaignCountByName(String name) throws Exception {
        String soqlQuery = "SELECT Id from Campaign where Name='" + BasePartnerTestingUtil.escapeSoql(name) + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null) {
            return 0;
        }

        return o.length;
    }

    /**
     * Returns "" when no campaign has this Id.
     */
    public String getCampaignNameFromId(String campId) throws Exception {
        String soqlQuery = "SELECT Name from Campaign where Id='" + BasePartnerTestingUtil.escapeSoql(campId) + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null || o.length == 0) {
            return "";
        }

        return (String) o[0].getField("Name");
    }

    /**
     * Deletes every campaign with this exact name in one call. If nothing matches, it returns
     * without calling delete.
     */
    public void deleteCampaigns(String name) throws Exception {
        Assertions.assertNotNull(name, "Name can't be null");
        String soqlQuery = "SELECT Id from Campaign where Name='" + BasePartnerTestingUtil.escapeSoql(name) + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null || o.length == 0) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (SObject obj : o) {
            ids.add(obj.getId());
        }

        entityPartnerTestingUtil.delete(ids.toArray(new String[ids.size()]));
    }

    /**
     * Deletes the campaign only if a query finds its Id first, so an unknown Id never reaches
     * delete.
     */
    public void deleteCampaignFromId(String id) throws Exception {
        Assertions.assertNotNull(id, "Id can't be null");
        String soqlQuery = "SELECT Id from Campaign where Id='" + BasePartnerTestingUtil.escapeSoql(id) + "'";
        SObject o[] = entityPartnerTestingUtil.query(soqlQuery);
        if (o == null || o.length == 0) {
            return;
        }
        List<String> ids = new ArrayList<String>();
        for (SObject obj : o) {
            ids.add(obj.getId());
        }

        entityPartnerTestingUtil.delete(ids.toArray(new String[ids.size()]));
    }
}
