/*
 * Reads forecasting data through the partner query helper: forecast-enabled users, the root of the
 * forecast role tree, the users below a given user, and opportunities owned by that user and
 * everyone below them. Subordinates are found by mapping a user to the role whose ForecastUserId
 * is that user, taking active users in child roles, and recursing per child. Opportunity queries
 * build one quoted owner-id list from that set. It can also delete forecasting adjustments and
 * read the current fiscal period label. The soqlQuery field is rewritten by each method just
 * before it is used, so it carries no state from one call to the next.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.google.common.collect.Lists;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Forecasting Utility methods
 */
public class ForecastingTestUtil {

    /**
     * Every query and delete in this class goes through this helper.
     */
    private EntityPartnerTestingUtil partnerTestUtil;
    /**
     * Holds only the text of the most recent query built here; the date-range and delete methods
     * use a local string instead.
     */
    private String soqlQuery;

    public ForecastingTestUtil(EntityPartnerTestingUtil partnerTestUtil) {
        this.partnerTestUtil = partnerTestUtil;
    }

    /**
     * Get user ids which are forecast enabled
     *
     */
    public List<String> getForecastingEnabledUserIds() throws Exception {
        List<String> userIds = new ArrayList<>();
        soqlQuery = "SELECT Id FROM User WHERE IsActive = true and ForecastEnabled = true";
        for (SObject result : partnerTestUtil.query(soqlQuery)) {
            userIds.add(result.getId());
        }
        return userIds;
    }

    /**
     * Gets the root user
     * 
     */
    public String getForecastingRootUser() throws Exception {
        try {
            // The root is an active, forecast-enabled user whose role has no parent role and whose
            // role names a forecast user.
            soqlQuery = "SELECT id from User where IsActive = true and UserRole.ParentRoleId = null and ForecastEnabled = true and UserRole.ForecastUserId != null";
            SObject[] result = partnerTestUtil.query(soqlQuery);
            // Only the first row is used; with no rows the index throws, and the catch turns that
            // or any query failure into a plain Exception carrying the original exception's text.
            return result[0].getId();
        } catch (Exception e) {
            throw new Exception(String.format("Error while getting root user : %s", e));
        }
    }

    /**
     * Helper function to get the user role id for the user
     * 
     */
    private String getUserRoleId(String userId) throws Exception {
        // A user's role is the UserRole whose ForecastUserId is that user; the first match is
        // taken, and null means the user owns no forecast role.
        soqlQuery = String.format("SELECT id from UserRole where ForecastUserId = '%s'", userId);
        SObject[] result = partnerTestUtil.query(soqlQuery);
        if (result.length > 0) {
            return result[0].getId();
        }
        return null;
    }

    /**
     * Get direct subordinates and return list
     * 
     */
    public List<String> getDirectSubOrdinates(String user) throws Exception {
        List<String> userIds = new ArrayList<>();
        String userRoleId = getUserRoleId(user);
        // A user with no forecast role has no subordinates, so an empty list is returned rather
        // than null.
        if (userRoleId != null) {
            soqlQuery = String.format(
                    "SELECT id from User where IsActive = true and ForecastEnabled <> false and UserRole.ParentRoleId = '%s'",
                    userRoleId);
            SObject[] queryResult = partnerTestUtil.query(soqlQuery);
            if (queryResult.length > 0) {
                for (SObject result : queryResult) {
                    userIds.add(result.getId());
                }
            }
        }
        return userIds;
    }

    /**
     * Get all sub-ordinates and return list
     * 
     */
    public List<String> getAllSubOrdinates(String userId) throws Exception {
        // Builds the subtree breadth-first at each level, then depth-first below: direct reports
        // come first, then each report's own subtree in order. Example: A manages B and C, B
        // manages D; getAllSubOrdinates(A) is [B, C] plus [D] from B plus [] from C, giving [B, C,
        // D]. Recursion stops at users with no role or no children.
        List<String> userIds = getDirectSubOrdinates(userId);
        List<String> usersList = new ArrayList<>();
        if (userIds != null) {
            usersList.addAll(userIds);
            for (String user_id : userIds) {
                usersList.addAll(getAllSubOrdinates(user_id));
            }
        }
        return usersList;
    }

    /**
     * Get Opportunity List for all users for a given managerId
     * 
     */
    public List<String> getOppListNameAvailableForUser(String userId) throws Exception {
        List<String> data = new ArrayList<>();
        List<String> userIds = getAllSubOrdinates(userId);
        // The manager is added to the owner set; the list is built fresh by getAllSubOrdinates, so
        // adding to it changes nothing elsewhere.
        userIds.add(userId);

        // Builds the SOQL IN list, e.g. ids U1 and U2 become 'U1','U2'; the list always holds at
        // least the manager, so the IN clause is never empty.
        String ids = "'" + StringUtils.join(userIds, "','") + "'";

        soqlQuery = String.format("SELECT name FROM Opportunity where ownerId in (%s)", ids);
        SObject[] result = partnerTestUtil.query(soqlQuery);

        for (SObject output : result) {
            data.add(output.getField("Name").toString());
        }

        return data;
    }

    /**
     * Gets the Opportunity List for all users for a given date range for a given
     * managerId, calls getAllSubordinates
     * 
     */
    public Map<String, List<String>> getOpportunityValuesForDateRange(String userId, String startDate, String endDate)
            throws Exception {
        List<String> userIds = getAllSubOrdinates(userId);
        userIds.add(userId);

        String ids = "'" + StringUtils.join(userIds, "','") + "'";

        // Amounts are formatted as currency for the default locale, e.g. 1500 under a US locale
        // becomes $1,500.00.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance();
        // The dates are inserted without quotes, so callers pass a SOQL date literal or date
        // string; both bounds are exclusive.
        String query = String.format(
                "SELECT CloseDate, Id, Name, Amount FROM Opportunity WHERE CloseDate > %s AND CloseDate < %s AND ownerId in (%s) ORDER BY Amount, Name",
                startDate, endDate, ids);
        SObject[] result = partnerTestUtil.query(query);
        // Four parallel lists keyed by field name. Index i in every list is the same opportunity,
        // ordered by Amount then Name. An opportunity with no Amount gets a null entry. With no
        // rows, all four lists are empty.
        Map<String, List<String>> values = new HashMap<String, List<String>>();
        values.put("CloseDate", Lists.<String>newArrayList());
        values.put("Id", Lists.<String>newArrayList());
        values.put("Name", Lists.<String>newArrayList());
        values.put("Amount", Lists.<String>newArrayList());

        for (SObject output : result) {
            values.get("CloseDate").add(output.getField("CloseDate").toString());
            values.get("Id").add(output.getField("Id").toString());
            values.get("Name").add(output.getField("Name").toString());
            // Amount goes through BigDecimal from its string form so no binary rounding happens
            // before formatting.
            values.get("Amount").add(output.getField("Amount") == null ? null : numberFormat.format(new BigDecimal(output.getField("Amount").toString())));
        }
        return values;
    }

    /**
     * Delete the forecast adjustments for a given user.
     */
    public int deleteForecastAdjustmentsForUser(String ownerId) throws ConnectionException {
        // With a null id every adjustment is selected; otherwise the filter is on CreatedById, not
        // OwnerId.
        String query = "SELECT AdjustedAmount,CreatedById,Id,OwnerId FROM ForecastingAdjustment";
        if (ownerId != null) {
            query = String.format(query + " WHERE CreatedById='%s'", ownerId);
        }
        SObject result[] = partnerTestUtil.query(query);
        List<String> idsToDelete = Lists.<String>newArrayList();
        for (SObject output : result) {
            idsToDelete.add(output.getId());
        }
        // The returned count is the number of ids sent for deletion, zero when nothing matched.
        partnerTestUtil.delete(idsToDelete.toArray(new String[0]));
        return idsToDelete.size();
    }

    /**
     * Gets the label for the current fiscal period
     * 
     */
    public String getCurrentFiscalPeriodLabel() throws ConnectionException {
        // Picks the period whose EndDate falls in the current month; the first row is used and an
        // empty result throws.
        soqlQuery = "SELECT FullyQualifiedLabel FROM Period WHERE EndDate = THIS_MONTH";
        SObject[] result = partnerTestUtil.query(soqlQuery);
        return result[0].getField("FullyQualifiedLabel").toString();
    }

}
