/*
 * Models a Contract record as typed properties mirrored into a string-keyed map, and builds a
 * SELECT query over the same field names. Each setter stores its argument in the property, then
 * puts it into this instance's map under the matching public static key. The map therefore holds
 * the fields set through the setters, and getSobjectFieldMap exposes it alongside the entity name.
 * Keys built with getCpqPrefix carry that prefix; the others are used as written.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.cpq;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class Contract extends AbstractDataModel {

  private String accountId;
  private String contractTerm;
  private String endDate;
  private String startDate;
  private String exprirationDate;
  private String quoteId;
  private String renewalOpportunityId;
  private String opportunityId;

  /**
   * Static initializers run once when the class loads, so each prefixed key captures whatever
   * getCpqPrefix returns at that moment. These fields are not final, so reassigning one changes
   * the key that later setter calls and queries use.
   */
  public static String ENTITY_NAME = "Contract";
  public static String ACCOUNT_ID = "AccountId";
  public static String CONTRACT_TERM = "ContractTerm";
  public static String END_DATE = "EndDate";
  public static String START_DATE = "StartDate";
  public static String EXPIRATION_DATE = getCpqPrefix() + "ExpirationDate__c";
  public static String QUOTE_ID = getCpqPrefix() + "Quote__c";
  public static String RENEWAL_OPPORTUNITY_ID = getCpqPrefix() + "RenewalOpportunity__c";
  public static String OPPORTUNITY_ID = getCpqPrefix() + "Opportunity__c";

  /**
   * Each Contract gets its own field map.
   */
  public Contract() {
    this.contractFieldsMap = new HashMap();
  }

  @Override
  public Map getSobjectFieldMap() {
    // Returns the live map, not a copy. Entries added by later setter calls show up in a map
    // obtained earlier, and changes made through it affect this Contract.
    return contractFieldsMap;
  }

  @Override
  public String getEntityName() {
    return "Contract";
  }

  public String getAccountId() {
    return accountId;
  }

  public void setAccountId(String accountId) {
    this.accountId = accountId;
    // HashMap keeps null values, so passing null records the key with a null value instead of
    // leaving it absent. A second call overwrites the same key.
    this.contractFieldsMap.put(Contract.ACCOUNT_ID, this.accountId);
  }

  public String getContractTerm() {
    return contractTerm;
  }

  public void setContractTerm(String contractTerm) {
    this.contractTerm = contractTerm;
    this.contractFieldsMap.put(Contract.CONTRACT_TERM, this.contractTerm);
  }

  public String getEndDate() {
    return endDate;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
    this.contractFieldsMap.put(Contract.END_DATE, this.endDate);
  }

  public String getStartDate() {
    return startDate;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
    this.contractFieldsMap.put(Contract.START_DATE, this.startDate);
  }

  public String getExprirationDate() {
    return exprirationDate;
  }

  public void setExprirationDate(String exprirationDate) {
    this.exprirationDate = exprirationDate;
    this.contractFieldsMap.put(Contract.EXPIRATION_DATE, this.exprirationDate);
  }

  public String getQuoteId() {
    return quoteId;
  }

  public void setQuoteId(String quoteId) {
    this.quoteId = quoteId;
    this.contractFieldsMap.put(Contract.QUOTE_ID, this.quoteId);
  }

  public String getRenewalOpportunityId() {
    return renewalOpportunityId;
  }

  public void setRenewalOpportunityId(String renewalOpportunityId) {
    this.renewalOpportunityId = renewalOpportunityId;
    this.contractFieldsMap.put(Contract.RENEWAL_OPPORTUNITY_ID, this.renewalOpportunityId);
  }

  /**
   * Per-instance map, assigned by the constructor before any instance method runs.
   */
  private Map<String, Object> contractFieldsMap;

  public static String constructContractQuery(Pair<String, String>... whereClauseParams) {
    // With no arguments the text is "SELECT Id, AccountId, ContractTerm, StartDate, EndDate, ",
    // then the three prefixed keys for expiration date, quote and renewal opportunity, then " FROM
    // Contract ". The empty pairs array is passed on as is.
    String selectParams = String.format(
        "SELECT Id, %s, %s, %s, %s, %s, %s, %s",
        ACCOUNT_ID, CONTRACT_TERM, START_DATE, END_DATE, EXPIRATION_DATE, QUOTE_ID, RENEWAL_OPPORTUNITY_ID);
    String fromParam = String.format(" FROM %s ", ENTITY_NAME);
    String query = selectParams + fromParam;
    return constructQueryWithWhereClause(query, whereClauseParams);
  }
}
