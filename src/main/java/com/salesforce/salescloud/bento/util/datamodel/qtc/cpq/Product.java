/*
 * Models a Product2 record as typed properties, each mirrored by its setter into a per-instance
 * string-keyed map. getSobjectFieldMap exposes that map and getEntityName names the entity. Every
 * key from ASSET_CONVERSION onward carries the prefix from getCpqPrefix; the first four are used
 * as written. The map is filled only through setter calls, so an unset property never appears in
 * it, even one with a primitive default. Primitive values reach the map boxed, as Boolean, Integer
 * or Double.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.cpq;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.HashMap;
import java.util.Map;

public class Product extends AbstractDataModel {

  private String id;
  private String name;
  /**
   * Primitive properties start as false or 0, but those defaults are not in the map until the
   * setter runs. isActive, quantityEditable, excludeFromMaintenance, subscriptionTerm and
   * subscriptionPercent appear only once they are set explicitly.
   */
  private boolean isActive;
  private String productCode;
  private String description;
  private String assetConversion;
  private String assetAmendmentBehavior;
  private boolean quantityEditable;
  private String blockPricingField;
  private String defaultPricingTable;
  private String pricingMethod;
  private String subscriptionBase;
  private String subscriptionType;
  private String subscriptionPricing;
  private int subscriptionTerm;
  private int subscriptionPercent;
  /**
   * A boxed Double, unlike the int and boolean properties, so it can hold null. setDefaultQuantity
   * can therefore put a null value into the map.
   */
  private Double defaultQuantity;
  private String billingFrequency;
  private String billingType;
  private String chargeType;
  private boolean excludeFromMaintenance;

  /**
   * The entity name is Product2, not the class name, and getEntityName reads this field at call
   * time. Like the keys below, it is computed once when the class initializes.
   */
  public static String ENTITY_NAME = "Product2";
  public static String NAME = "Name";
  public static String IS_ACTIVE = "IsActive";
  public static String PRODUCT_CODE = "ProductCode";
  public static String DESCRIPTION = "Description";
  public static String ASSET_CONVERSION = getCpqPrefix() + "AssetConversion__c";
  public static String ASSET_AMENDMENT_BEHAVIOR = getCpqPrefix() + "AssetAmendmentBehavior__c";
  public static String QUANTITY_EDITABLE = getCpqPrefix() + "QuantityEditable__c";
  public static String BLOCK_PRICING_FIELD = getCpqPrefix() + "BlockPricingField__c";
  public static String DEFAULT_PRICING_TABLE = getCpqPrefix() + "DefaultPricingTable__c";
  public static String PRICING_METHOD = getCpqPrefix() + "PricingMethod__c";
  public static String SUBSCRIPTION_BASE = getCpqPrefix() + "SubscriptionBase__c";
  public static String SUBSCRIPTION_TYPE = getCpqPrefix() + "Subscriptiontype__c";
  public static String SUBSCRIPTION_PRICING = getCpqPrefix() + "SubscriptionPricing__c";
  public static String SUBSCRIPTION_TERM = getCpqPrefix() + "SubscriptionTerm__c";
  public static String SUBSCRIPTION_PERCENT = getCpqPrefix() + "SubscriptionPercent__c";
  public static String DEFAULT_QUANTITY = getCpqPrefix() + "DefaultQuantity__c";
  public static String BILLING_FREQUENCY = getCpqPrefix() + "BillingFrequency__c";
  public static String BILLING_TYPE = getCpqPrefix() + "BillingType__c";
  public static String CHARGE_TYPE = getCpqPrefix() + "ChargeType__c";
  public static String EXCLUDE_FROM_MAINTENANCE = getCpqPrefix() + "ExcludeFromMaintenance__c";

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
    productFieldsMap.put(Product.NAME, this.name);
  }

  public boolean isActive() {
    return isActive;
  }

  public void setActive(boolean active) {
    isActive = active;
    // Autoboxing stores a Boolean in the map. The key is IS_ACTIVE even though the setter is named
    // setActive and the getter isActive.
    productFieldsMap.put(Product.IS_ACTIVE, this.isActive);
  }

  public String getProductCode() {
    return productCode;
  }

  public void setProductCode(String productCode) {
    this.productCode = productCode;
    productFieldsMap.put(Product.PRODUCT_CODE, this.productCode);
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
    productFieldsMap.put(Product.DESCRIPTION, this.description);
  }

  public String getAssetConversion() {
    return assetConversion;
  }

  public void setAssetConversion(String assetConversion) {
    this.assetConversion = assetConversion;
    productFieldsMap.put(Product.ASSET_CONVERSION, this.assetConversion);
  }

  public String getAssetAmendmentBehavior() {
    return assetAmendmentBehavior;
  }

  public void setAssetAmendmentBehavior(String assetAmendmentBehavior) {
    this.assetAmendmentBehavior = assetAmendmentBehavior;
    productFieldsMap.put(Product.ASSET_AMENDMENT_BEHAVIOR, this.assetAmendmentBehavior);
  }

  public boolean isQuantityEditable() {
    return quantityEditable;
  }

  public void setQuantityEditable(boolean quantityEditable) {
    this.quantityEditable = quantityEditable;
    // The boolean is boxed before it is stored. Calling setQuantityEditable(false) still adds the
    // key, with value Boolean.FALSE, which differs from never calling it.
    productFieldsMap.put(Product.QUANTITY_EDITABLE, this.quantityEditable);
  }

  public String getBlockPricingField() {
    return blockPricingField;
  }

  public void setBlockPricingField(String blockPricingField) {
    this.blockPricingField = blockPricingField;
    productFieldsMap.put(Product.BLOCK_PRICING_FIELD, this.blockPricingField);
  }

  public String getDefaultPricingTable() {
    return defaultPricingTable;
  }

  public void setDefaultPricingTable(String defaultPricingTable) {
    this.defaultPricingTable = defaultPricingTable;
    productFieldsMap.put(Product.DEFAULT_PRICING_TABLE, this.defaultPricingTable);
  }

  public String getPricingMethod() {
    return pricingMethod;
  }

  public void setPricingMethod(String pricingMethod) {
    this.pricingMethod = pricingMethod;
    productFieldsMap.put(Product.PRICING_METHOD, this.pricingMethod);
  }

  public String getSubscriptionBase() {
    return subscriptionBase;
  }


  public void setSubscriptionBase(String subscriptionBase) {
    this.subscriptionBase = subscriptionBase;
    productFieldsMap.put(Product.SUBSCRIPTION_BASE, this.subscriptionBase);
  }

  public String getSubscriptionType() {
    return subscriptionType;
  }


  public void setSubscriptionType(String subscriptionType) {
    this.subscriptionType = subscriptionType;
    // The key text uses the casing in SUBSCRIPTION_TYPE above, which the map and any consumer of
    // it see exactly as written.
    productFieldsMap.put(Product.SUBSCRIPTION_TYPE,this.subscriptionType);
  }

  public Double getDefaultQuantity() {
    return defaultQuantity;
  }

  public void setDefaultQuantity(Double defaultQuantity) {
    this.defaultQuantity = defaultQuantity;
    // The argument is stored as given, so null puts a null value under DEFAULT_QUANTITY, and 1.5
    // stays 1.5 with no rounding.
    productFieldsMap.put(Product.DEFAULT_QUANTITY,this.defaultQuantity);
  }

  public String getSubscriptionPricing() {
    return subscriptionPricing;
  }

  public void setSubscriptionPricing(String subscriptionPricing) {
    this.subscriptionPricing = subscriptionPricing;
    productFieldsMap.put(Product.SUBSCRIPTION_PRICING, this.subscriptionPricing);
  }

  public int getSubscriptionTerm() {
    return subscriptionTerm;
  }

  public void setSubscriptionTerm(int subscriptionTerm) {
    this.subscriptionTerm = subscriptionTerm;
    // The int is boxed to Integer. For example, setSubscriptionTerm(12) puts Integer 12 under
    // SUBSCRIPTION_TERM, and a later call with 24 replaces it.
    productFieldsMap.put(Product.SUBSCRIPTION_TERM,this.subscriptionTerm);
  }

  public int getSubscriptionPercent() {
    return subscriptionPercent;
  }

  public void setSubscriptionPercent(int subscriptionPercent) {
    this.subscriptionPercent = subscriptionPercent;
    // No range check is made, so any int, including negative values or values above 100, goes into
    // the map as given.
    productFieldsMap.put(Product.SUBSCRIPTION_PERCENT,this.subscriptionPercent);
  }

  public String getBillingFrequency() {
    return billingFrequency;
  }

  public void setBillingFrequency(String billingFrequency) {
    this.billingFrequency = billingFrequency;
    productFieldsMap.put(Product.BILLING_FREQUENCY,this.billingFrequency);
  }

  public String getBillingType() {
    return billingType;
  }

  public void setBillingType(String billingType) {
    this.billingType = billingType;
    productFieldsMap.put(Product.BILLING_TYPE,this.billingType);
  }

  public String getChargeType() {
    return chargeType;
  }

  public void setChargeType(String chargeType) {
    this.chargeType = chargeType;
    productFieldsMap.put(Product.CHARGE_TYPE,this.chargeType);
  }

  public boolean isExcludedFromMaintenance() {
    return excludeFromMaintenance;
  }

  public void setExcludeFromMaintenance(boolean excludeFromMaintenance) {
    this.excludeFromMaintenance = excludeFromMaintenance;
    // The map key is EXCLUDE_FROM_MAINTENANCE while the getter is named isExcludedFromMaintenance.
    // The stored value is the boxed boolean.
    productFieldsMap.put(Product.EXCLUDE_FROM_MAINTENANCE,this.excludeFromMaintenance);
  }

  /**
   * Each Product gets its own field map.
   */
  public Product() {
    this.productFieldsMap = new HashMap();
  }

  /**
   * Per-instance map, assigned by the constructor before any instance method runs.
   */
  private Map<String, Object> productFieldsMap;


  @Override
  public Map getSobjectFieldMap() {
    // Returns the live map rather than a copy, so changes made through the returned map affect
    // this Product.
    return this.productFieldsMap ;
  }

  @Override
  public String getEntityName() {
    // Reads ENTITY_NAME at call time, so reassigning that static field changes what every Product
    // reports.
    return Product.ENTITY_NAME;
  }
}
