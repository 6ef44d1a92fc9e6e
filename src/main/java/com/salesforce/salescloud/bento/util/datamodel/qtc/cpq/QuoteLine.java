/*
 * Models a quote line record. Setters copy each value into a property and into quoteLineFieldMap
 * under a prefixed static key, and getSobjectFieldMap and getEntityName expose the map and the
 * entity name. constructQuoteLinesQuery builds a SELECT over seven line columns and hands it to
 * the inherited where-clause helper. The quote and product references are plain id strings set
 * through setQuoteId and setProductId.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.cpq;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public class QuoteLine extends AbstractDataModel {

  private String quoteId;
  private String productId;
  private double quantity;
  private String subscriptionPricing;
  private Date startDate;
  private double subscriptionTerm;
  private double netPrice;

  public static String ENTITY_NAME = getCpqPrefix() + "QuoteLine__c";
  public static String QUOTE_ID = getCpqPrefix() + "Quote__c";
  public static String PRODUCT_ID = getCpqPrefix() + "Product__c";
  public static String QUANTITY = getCpqPrefix() + "Quantity__c";
  public static String SUBSCRIPTION_PRICING = getCpqPrefix() + "SubscriptionPricing__c";
  public static String START_DATE = getCpqPrefix() + "StartDate__c";
  public static String SUBSCRIPTION_TERM = getCpqPrefix() + "SubscriptionTerm__c";
  public static String NET_PRICE = getCpqPrefix() + "NetPrice__c";
  public static String PRODUCT_NAME = getCpqPrefix() + "ProductName__c";

  /**
   * Package-private like the Quote map, so code in this package can reach it directly. Every
   * setter relies on the constructor having assigned it.
   */
  Map<String, Object> quoteLineFieldMap;

  public void setQuoteId(String quoteId) {
    this.quoteId = quoteId;
    // A null id still adds the QUOTE_ID key with a null value, and a second call replaces the
    // earlier entry.
    quoteLineFieldMap.put(QuoteLine.QUOTE_ID, this.quoteId);
  }

  public String getQuoteId() {
    return quoteId;
  }

  public void setProductId(String productId) {
    this.productId = productId;
    quoteLineFieldMap.put(QuoteLine.PRODUCT_ID, this.productId);
  }

  public String getProductId() {
    return productId;
  }


  public double getQuantity() {
    return quantity;
  }

  public void setQuantity(double quantity) {
    this.quantity = quantity;
    // The parameter is a double, so setQuantity(2) stores the boxed Double 2.0, not an Integer.
    quoteLineFieldMap.put(QuoteLine.QUANTITY, this.quantity);
  }

  public String getSubscriptionPricing() {
    return subscriptionPricing;
  }

  public void setSubscriptionPricing(String subscriptionPricing) {
    this.subscriptionPricing = subscriptionPricing;
    quoteLineFieldMap.put(QuoteLine.SUBSCRIPTION_PRICING, this.subscriptionPricing);
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
    // The same Date reference goes into the property and the map, so later changes to that Date
    // show in both.
    quoteLineFieldMap.put(QuoteLine.START_DATE, this.startDate);
  }

  public double getSubscriptionTerm(){
    return subscriptionTerm;
  }

  public void setSubscriptionTerm(double subscriptionTerm) {
    this.subscriptionTerm = subscriptionTerm;
    quoteLineFieldMap.put(QuoteLine.SUBSCRIPTION_TERM, this.subscriptionTerm);
  }

  public double getNetPrice() {
    return netPrice;
  }

  public void setNetPrice(double netPrice) {
    this.netPrice = netPrice;
    quoteLineFieldMap.put(QuoteLine.NET_PRICE, this.netPrice);
  }

  public QuoteLine() {
    this.quoteLineFieldMap = new HashMap();
  }

  @Override
  public Map<String, Object> getSobjectFieldMap() {
    return this.quoteLineFieldMap;
  }

  @Override
  public String getEntityName() {
    // Calls getCpqPrefix on every call instead of reading ENTITY_NAME. It matches ENTITY_NAME only
    // while the prefix is unchanged and the field has not been reassigned.
    return getCpqPrefix() + "QuoteLine__c";
  }

  public static String constructQuoteLinesQuery(Pair<String, String>... whereClauseParams) {
    // Columns follow this argument list: Id, quote, product, quantity, subscription pricing,
    // subscription term, then start date and net price. So start date comes after subscription
    // term here, unlike the setter order.
    String selectParams =  String.format(
        "SELECT Id, %s, %s, %s, %s, %s, %s, %s",
         QUOTE_ID, PRODUCT_ID, QUANTITY, SUBSCRIPTION_PRICING, SUBSCRIPTION_TERM, START_DATE, NET_PRICE);
    String fromParam = String.format(" FROM %s ", ENTITY_NAME);
    String query = selectParams + fromParam;
    return constructQueryWithWhereClause(query, whereClauseParams);
  }
}
