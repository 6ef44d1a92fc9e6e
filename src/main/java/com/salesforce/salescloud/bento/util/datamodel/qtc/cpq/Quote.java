/*
 * Models a quote record whose field keys all carry the getCpqPrefix prefix. Setters write each
 * value to a property and into quotesFieldMap under the matching static key, and
 * getSobjectFieldMap exposes that map. constructQuoteQuery builds a SELECT over seven of those
 * keys and passes it to the inherited where-clause helper. Date and double properties go into the
 * map as the Date object and a boxed Double, not as text.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.cpq;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Like Contract, Order and Product, this model keeps its field map per instance, so several
 * Quotes can be filled side by side without overwriting each other. The entity name itself is
 * prefixed.
 */
public class Quote extends AbstractDataModel {
    private boolean primary;
    private Date startDate;
    private double subscriptionTerm;
    private String opportunityId;
    private String accountId;
    private double netAmount;
    private String masterContractId;
    private String renewalContractId;

    public static String ENTITY_NAME = getCpqPrefix() + "Quote__c";
    public static String PRIMARY = getCpqPrefix() + "Primary__c";
    public static String START_DATE = getCpqPrefix() + "StartDate__c";
    public static String SUBSCRIPTION_TERM = getCpqPrefix() + "SubscriptionTerm__c";
    /**
     * The opportunity key ends in Opportunity2__c, while Contract's OPPORTUNITY_ID ends in
     * Opportunity__c, so keys with similar names are not interchangeable between these models.
     */
    public static String OPPORTUNITY_ID = getCpqPrefix() + "Opportunity2__c";
    public static String ACCOUNT_ID = getCpqPrefix() + "Account__c";
    public static String NET_AMOUNT = getCpqPrefix() + "NetAmount__c";
    public static String MASTER_CONTRACT = getCpqPrefix() + "MasterContract__c";

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
        // The boolean is boxed, so setPrimary(false) still adds the key with Boolean.FALSE.
        // Leaving it unset keeps the key out of the map.
        quotesFieldMap.put(Quote.PRIMARY, this.primary);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
        // The Date object itself is stored, not a copy. Mutating it afterwards changes both the
        // property and the map entry.
        quotesFieldMap.put(Quote.START_DATE, this.startDate);
    }

    public double getSubscriptionTerm() {
        return subscriptionTerm;
    }

    public void setSubscriptionTerm(double subscriptionTerm) {
        this.subscriptionTerm = subscriptionTerm;
        // A value such as 12.0 is boxed to Double. If the setter is never called, the default 0.0
        // does not reach the map.
        quotesFieldMap.put(Quote.SUBSCRIPTION_TERM, this.subscriptionTerm);
    }

    public String getOpportunityId() {
        return opportunityId;
    }

    public void setOpportunityId(String opportunityId) {
        this.opportunityId = opportunityId;
        quotesFieldMap.put(Quote.OPPORTUNITY_ID, this.opportunityId);
    }

    public String getAccountId() { return accountId; }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
        quotesFieldMap.put(Quote.ACCOUNT_ID, this.accountId);
    }

    public double getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(double netAmount) {
        this.netAmount = netAmount;
        quotesFieldMap.put(Quote.NET_AMOUNT, this.netAmount);
    }

    public String getMasterContractId() { return  masterContractId; }

    public void setMasterContractId(String masterContractId) {
        this.masterContractId = masterContractId;
        quotesFieldMap.put(Quote.MASTER_CONTRACT, this.masterContractId);
    }

    /**
     * Package-private, so classes in this package can read or replace it directly. The setters
     * assume it is non-null, which the constructor ensures.
     */
    Map<String, Object> quotesFieldMap;


    public Quote() {
        quotesFieldMap = new HashMap();
    }

    @Override
    public Map<String, Object> getSobjectFieldMap() {
        return this.quotesFieldMap;
    }

    @Override
    public String getEntityName() {
        return Quote.ENTITY_NAME;
    }

    public static String constructQuoteQuery(Pair<String, String>... whereClauseParams) {
        // The columns are Id, then the primary, start date, subscription term, opportunity,
        // account, net amount and master contract keys, in that order. The format string ends with
        // a space and fromParam starts with one, so two spaces come before FROM.
        String selectParams =  String.format("SELECT Id, %s, %s, %s, %s, %s, %s, %s ", PRIMARY, START_DATE, SUBSCRIPTION_TERM, OPPORTUNITY_ID, ACCOUNT_ID, NET_AMOUNT, MASTER_CONTRACT);
        String fromParam = String.format(" FROM %s ", ENTITY_NAME);
        String query = selectParams + fromParam;
        return constructQueryWithWhereClause(query, whereClauseParams);
    }

}
