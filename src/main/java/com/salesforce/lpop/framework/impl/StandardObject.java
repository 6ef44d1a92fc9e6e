/*
 * Lists the record types the framework works with, and gives each an API name and a plural label;
 * it also builds SOQL lookups for them. toString and the page parameter value both return the API
 * name, and getLabel returns the plural. verifyQuery joins the API name with an identifier field
 * taken from a static per-type map, and selects record Ids by that field's value.
 */
package com.salesforce.lpop.framework.impl;

import com.google.common.base.Preconditions;
import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.webutils.parameters.PageParameter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Standard objects with their API name and plural label.
 */
public enum StandardObject implements ObjectType, PageParameter {

    /**
     * Each constant takes its API name first and its plural label second.
     */
    ACCOUNT("Account", "Accounts"), CONTACT("Contact", "Contacts"),
    CAMPAIGNS("Campaign", "Campaigns"), OPPORTUNITIES("Opportunity", "Opportunities"),

    PARTNER_FUND_REQUEST("PartnerFundRequest", "PartnerFundRequests"),
    PARTNER_MARKETING_BUDGET("PartnerMarketingBudget", "PartnerMarketingBudgets");


    private static final List<StandardObject> supported =
            Stream.of(ACCOUNT, CONTACT, OPPORTUNITIES, CAMPAIGNS, PARTNER_FUND_REQUEST, PARTNER_MARKETING_BUDGET)
            .collect(Collectors.toList());

    private static Map<StandardObject, String> identifierMap;

    static {
        identifierMap = new HashMap<>();
        // Sets the field that verifyQuery matches on: Name for the four core types, Title for the
        // two partner types.
        identifierMap.put(ACCOUNT, "Name");
        identifierMap.put(CONTACT, "Name");
        identifierMap.put(OPPORTUNITIES, "Name");
        identifierMap.put(CAMPAIGNS, "Name");
        identifierMap.put(PARTNER_FUND_REQUEST, "Title");
        identifierMap.put(PARTNER_MARKETING_BUDGET, "Title");
    }

    private final String name, plural;

    StandardObject(String name, String plural) {
        this.name = name;
        this.plural = plural;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getLabel() {
        return plural;
    }

    @Override
    public Object getValue() {
        return name;
    }

    public String verifyQuery(String parameter) {
        Preconditions.checkNotNull(identifierMap.containsKey(this), "can't find mapping field for type " + name);

        // escape backslashes and quotes so the value stays inside the SOQL string literal
        String escaped = parameter == null ? null : parameter.replace("\\", "\\\\").replace("'", "\\'");
        // For example, ACCOUNT.verifyQuery("O'Brien") yields SELECT Id FROM Account WHERE Name =
        // 'O\'Brien'.
        return String.format("SELECT Id FROM %s WHERE %s = '%s'", name, identifierMap.get(this), escaped );
    }
}
