/*
 * Models an Order record: each setter stores its value in a typed property and puts the same value
 * into a per-instance map keyed by the public static field names. getSobjectFieldMap hands that
 * map out, and getEntityName reports ENTITY_NAME. constructOrderQuery builds a SELECT over a fixed
 * set of those names and passes it, with any where-clause pairs, to the inherited
 * constructQueryWithWhereClause. Only the contracting method, quote and renewal term keys carry
 * the getCpqPrefix prefix.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.cpq;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class Order extends AbstractDataModel {

    private String accountId;
    private String contractId;
    private String opportunityId;
    private String pricebook2Id;
    private String contractingMethod;
    private String quoteId;
    private String renewalTerm;
    private String totalAmount;

    /**
     * Each Order gets its own field map.
     */
    public Order() {
        this.orderFieldsMap = new HashMap<>();
    }

    @Override
    public Map<String, Object> getSobjectFieldMap() {
        // Returns the live map rather than a copy, so later setter calls are visible through a map
        // obtained earlier.
        return orderFieldsMap;
    }

    @Override
    public String getEntityName() {
        // Reads ENTITY_NAME at call time, so it returns whatever the static field holds then. That
        // is "Order" unless the field has been reassigned.
        return ENTITY_NAME;
    }

    /**
     * These keys are set once during class initialization, before any Order exists, so every
     * setter can rely on them. The prefixed ones capture getCpqPrefix's value at that moment.
     */
    public static String ENTITY_NAME = "Order";
    public static String ACCOUNT_ID = "AccountId";
    public static String CONTRACT_ID = "ContractId";
    public static String OPPORTUNITY_ID = "OpportunityId";
    public static String PRICEBOOK2_ID = "Pricebook2Id";
    public static String CONTRACTING_METHOD = getCpqPrefix() + "ContractingMethod__c";
    public static String QUOTE_ID = getCpqPrefix() + "Quote__c";
    public static String RENEWAL_TERM = getCpqPrefix() + "RenewalTerm__c";
    public static String TOTAL_AMOUNT = "TotalAmount";

    /**
     * Per-instance map, assigned by the constructor before any setter runs.
     */
    private Map<String, Object> orderFieldsMap;

    public void setAccountId(String accountId) {
        this.accountId = accountId;
        // The map entry mirrors the property. A null argument still adds the key with a null
        // value, and repeated calls replace the previous entry under the same key.
        orderFieldsMap.put(Order.ACCOUNT_ID, this.accountId);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getContractId() {
        return contractId;
    }

    public void setContractId(String contractId) {
        this.contractId = contractId;
        orderFieldsMap.put(Order.CONTRACT_ID, this.contractId);
    }

    public String getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(String opportunityId) {
        this.opportunityId = opportunityId;
        orderFieldsMap.put(Order.OPPORTUNITY_ID, this.opportunityId);
    }

    public String getPricebook2Id() {
        return pricebook2Id;
    }

    public void setPricebook2Id(String pricebook2Id) {
        this.pricebook2Id = pricebook2Id;
        orderFieldsMap.put(Order.PRICEBOOK2_ID, this.pricebook2Id);
    }

    public String getContractingMethod() {
        return contractingMethod;
    }

    public void setContractingMethod(String contractingMethod) {
        this.contractingMethod = contractingMethod;
        orderFieldsMap.put(Order.CONTRACTING_METHOD, this.contractingMethod);
    }

    public String getQuoteId() {
        return quoteId;
    }

    public void setQuoteId(String quoteId) {
        this.quoteId = quoteId;
        orderFieldsMap.put(Order.QUOTE_ID, this.quoteId);
    }

    public String getRenewalTerm() {
        return renewalTerm;
    }

    public void setRenewalTerm(String renewalTerm) {
        this.renewalTerm = renewalTerm;
        orderFieldsMap.put(Order.RENEWAL_TERM, this.renewalTerm);
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
        orderFieldsMap.put(Order.TOTAL_AMOUNT, this.totalAmount);
    }

    public static String constructOrderQuery(Pair<String, String>... whereClauseParams) {
        // With no pairs the text is "SELECT Id, AccountId, TotalAmount, ", then the prefixed
        // renewal term, quote and contracting method keys, then "Pricebook2Id, ContractId FROM
        // Order ". Column order follows this argument list, not the order of the setters.
        String selectParams =  String.format("SELECT Id, %s, %s, %s, %s, %s, %s, %s", ACCOUNT_ID, TOTAL_AMOUNT, RENEWAL_TERM,
                QUOTE_ID,  CONTRACTING_METHOD,  PRICEBOOK2_ID, CONTRACT_ID);
        String fromParam = String.format(" FROM %s ", ENTITY_NAME);
        String query = selectParams + fromParam;
        return constructQueryWithWhereClause(query, whereClauseParams);
    }
}
