/*
 * Holds a CPQ subscription record as plain string fields and mirrors each value set through a
 * setter into a map keyed by the prefixed API field names. The base class reads that map and the
 * entity name through getSobjectFieldMap and getEntityName. The static query builder selects Id
 * and the same seven prefixed fields, then passes any where-clause pairs to the inherited helper.
 * Only fields whose setter has been called appear in the map, so a fresh instance yields an empty
 * map.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.cpq;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.HashMap;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Each Subscription keeps its own field map, filled by its setters.
 */
@Getter
public class Subscription extends AbstractDataModel {

    private String contractId;
    private String quoteLineId;
    private String accountId;
    private String productId;
    private String quantity;
    private String startDate;
    private String endDate;

    /**
     * Each name is built once, at class initialization, by prepending the result of getCpqPrefix()
     * to the bare API name. The same strings key the field map and appear in the query, so the two
     * always agree.
     */
    public static String ENTITY_NAME = getCpqPrefix() + "Subscription__c";
    public static String CONTRACT_ID = getCpqPrefix() + "Contract__c";
    public static String QUOTE_LINE_ID = getCpqPrefix() + "QuoteLine__c";
    public static String ACCOUNT_ID = getCpqPrefix() + "Account__c";
    public static String PRODUCT_ID = getCpqPrefix() + "Product__c";
    public static String QUANTITY = getCpqPrefix() + "Quantity__c";
    public static String START_DATE = getCpqPrefix() + "SubscriptionStartDate__c";
    public static String END_DATE = getCpqPrefix() + "EndDate__c";

    /**
     * Lombok's getter is suppressed so the map is reached only through getSobjectFieldMap, which
     * hands back the live map rather than a copy; changes made by callers affect this instance.
     */
    @Getter(AccessLevel.NONE)
    private Map<String, Object> subscriptionFieldsMap = new HashMap<>();

    @Override
    public Map<String, Object> getSobjectFieldMap() {
        return subscriptionFieldsMap;
    }

    @Override
    public String getEntityName() {
        return ENTITY_NAME;
    }

    /**
     * Each setter writes the same value to the getter field and to this instance's map.
     */
    public void setContractId(String contractId) {
        this.contractId = contractId;
        // Passing null still puts the key, with a null value, since HashMap allows null values.
        subscriptionFieldsMap.put(CONTRACT_ID, this.contractId);
    }

    public void setQuoteLineId(String quoteLineId) {
        this.quoteLineId = quoteLineId;
        subscriptionFieldsMap.put(QUOTE_LINE_ID, this.quoteLineId);
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
        subscriptionFieldsMap.put(ACCOUNT_ID, this.accountId);
    }

    public void setProductId(String productId) {
        this.productId = productId;
        subscriptionFieldsMap.put(PRODUCT_ID, this.productId);
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
        subscriptionFieldsMap.put(QUANTITY, this.quantity);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
        subscriptionFieldsMap.put(START_DATE, this.startDate);
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
        subscriptionFieldsMap.put(END_DATE, this.endDate);
    }

    /**
     * Produces text such as "SELECT Id, <prefix>Contract__c, ..., <prefix>EndDate__c FROM
     * <prefix>Subscription__c ", with a trailing space after the entity name, before handing it to
     * constructQueryWithWhereClause with the pairs unchanged.
     */
    public static String constructSubscriptionQuery(Pair<String, String>... whereClauseParams) {
        String selectParams = String.format("SELECT Id, %s, %s, %s, %s, %s, %s, %s",
                CONTRACT_ID,
                QUOTE_LINE_ID,
                ACCOUNT_ID,
                PRODUCT_ID,
                QUANTITY,
                START_DATE,
                END_DATE);
        String fromParam = String.format(" FROM %s ", ENTITY_NAME);
        String query = selectParams + fromParam;
        return constructQueryWithWhereClause(query, whereClauseParams);
    }

}
