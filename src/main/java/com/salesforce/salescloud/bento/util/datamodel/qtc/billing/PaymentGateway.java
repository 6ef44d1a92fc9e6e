/*
 * Holds one payment gateway record using the same pattern as the other data models. Each setter
 * writes its field and puts the value into paymentGatewayFieldMap under that field's API name, and
 * getSobjectFieldMap returns the map. Names are computed once at class load from the billing
 * prefix system property, except NAME, which is the unprefixed Name field. Booleans enter the map
 * autoboxed, and fields never set are absent rather than false or null. The getters read only the
 * fields.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.billing;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.HashMap;
import java.util.Map;

public class PaymentGateway extends AbstractDataModel {
	private String name;
	public static String ENTITY_NAME = getBlngPrefix() + "PaymentGateway__c";
	/**
	 * Unlike every other constant here, NAME takes no prefix, so it stays "Name" whatever the
	 * billing prefix property holds.
	 */
	public static String NAME = "Name";

	private String gatewayType;
	public static String GATEWAY_TYPE = getBlngPrefix() + "GatewayType__c";
	/**
	 * Backs the DEFAULT field name and is read and written through isDefault_g and setDefault_g.
	 */
	private boolean default_g;
	public static String DEFAULT = getBlngPrefix() + "Default__c";
	private boolean active;
	public static String ACTIVE = getBlngPrefix() + "Active__c";
	private boolean testMode;
	public static String TESTMODE = getBlngPrefix() + "TestMode__c";
	private String APIKey;
	public static String APIKEY = getBlngPrefix() + "APIKey__c";
	private String APISecret;
	public static String APISECRET = getBlngPrefix() + "APISecret__c";
	private String JSSecurityKey;
	public static String JSSECURITYKEY = getBlngPrefix() + "JSSecurityKey__c";
	private String token;
	public static String TOKEN = getBlngPrefix() + "Token__c";
	private String transarmorToken;
	public static String TRANSARMORTOKEN = getBlngPrefix() + "TransarmorToken__c";
	private String MerchantId;
	public static String MERCHANTID = getBlngPrefix() + "MerchantId__c";
	private String MerchantReference;
	/**
	 * MERCHANTREFERNCE is the constant's name as spelled, and setMerchantReference writes under
	 * it.
	 */
	public static String MERCHANTREFERNCE = getBlngPrefix() + "MerchantReference__c";
	private String TransactionSecurityKey;
	public static String TRANSACTIONSECURITYKEY = getBlngPrefix() + "TransactionSecurityKey__c";
	private String APILoginId;
	public static String APILOGINID = getBlngPrefix() + "APILoginId__c";
	private String APITransactionKey;
	public static String APITRANSACTIONKEY = getBlngPrefix() + "APITransactionKey__c";
	private String EnableUserIdentification;
	public static String ENABLEUSERIDENTIFICATION = getBlngPrefix() + "EnableUserIdentification__c";
	private String Notes;
	public static String NOTES = getBlngPrefix() + "Notes__c";
	private String Password;
	public static String PASSWORD = getBlngPrefix() + "Password__c";
	private String User;
	public static String USER = getBlngPrefix() + "User__c";
	private String Vendor;
	public static String VENDOR = getBlngPrefix() + "Vendor__c";

	/**
	 * Written only by the setters and keyed by the constants above. A second set of the same field
	 * overwrites its entry, and a null argument leaves the key present with a null value.
	 */
	Map<String, Object> paymentGatewayFieldMap = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		paymentGatewayFieldMap.put(NAME, this.name);
	}

	public String getGatewayType() {
		return gatewayType;
	}

	public void setGatewayType(String gatewayType) {
		this.gatewayType = gatewayType;
		paymentGatewayFieldMap.put(GATEWAY_TYPE, this.gatewayType);
	}

	public boolean isDefault_g() {
		return default_g;
	}

	/**
	 * The boolean is boxed to Boolean in the map. Until this runs, the DEFAULT key is missing even
	 * though isDefault_g returns false.
	 */
	public void setDefault_g(boolean default_g) {
		this.default_g = default_g;
		paymentGatewayFieldMap.put(DEFAULT, this.default_g);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		paymentGatewayFieldMap.put(ACTIVE, this.active);
	}

	public boolean isTestMode() {
		return testMode;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
		paymentGatewayFieldMap.put(TESTMODE, this.testMode);
	}

	public String getAPIKey() {
		return APIKey;
	}

	/**
	 * Like the other String setters, this stores the value as given, with no check for empty or
	 * null.
	 */
	public void setAPIKey(String APIKey) {
		this.APIKey = APIKey;
		paymentGatewayFieldMap.put(APIKEY, this.APIKey);
	}

	public String getAPISecret() {
		return APISecret;
	}

	public void setAPISecret(String APISecret) {
		this.APISecret = APISecret;
		paymentGatewayFieldMap.put(APISECRET, this.APISecret);
	}

	public String getJSSecurityKey() {
		return JSSecurityKey;
	}

	public void setJSSecurityKey(String JSSecurityKey) {
		this.JSSecurityKey = JSSecurityKey;
		paymentGatewayFieldMap.put(JSSECURITYKEY, this.JSSecurityKey);
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
		paymentGatewayFieldMap.put(TOKEN, this.token);
	}

	public String getTransarmorToken() {
		return transarmorToken;
	}

	public void setTransarmorToken(String transarmorToken) {
		this.transarmorToken = transarmorToken;
		paymentGatewayFieldMap.put(TRANSARMORTOKEN, this.transarmorToken);
	}

	public String getMerchantId() {
		return MerchantId;
	}

	public void setMerchantId(String merchantId) {
		MerchantId = merchantId;
		paymentGatewayFieldMap.put(MERCHANTID, MerchantId);
	}

	public String getMerchantReference() {
		return MerchantReference;
	}

	public void setMerchantReference(String merchantReference) {
		MerchantReference = merchantReference;
		paymentGatewayFieldMap.put(MERCHANTREFERNCE, MerchantReference);
	}

	public String getTransactionSecurityKey() {
		return TransactionSecurityKey;
	}

	public void setTransactionSecurityKey(String transactionSecurityKey) {
		TransactionSecurityKey = transactionSecurityKey;
		paymentGatewayFieldMap.put(TRANSACTIONSECURITYKEY, TransactionSecurityKey);
	}

	public String getAPILoginId() {
		return APILoginId;
	}

	public void setAPILoginId(String APILoginId) {
		this.APILoginId = APILoginId;
		paymentGatewayFieldMap.put(APILOGINID, this.APILoginId);
	}

	public String getAPITransactionKey() {
		return APITransactionKey;
	}

	public void setAPITransactionKey(String APITransactionKey) {
		this.APITransactionKey = APITransactionKey;
		paymentGatewayFieldMap.put(APITRANSACTIONKEY, this.APITransactionKey);
	}

	public String getEnableUserIdentification() {
		return EnableUserIdentification;
	}

	/**
	 * EnableUserIdentification is held as a String, not a boolean, so it goes into the map as
	 * text.
	 */
	public void setEnableUserIdentification(String enableUserIdentification) {
		EnableUserIdentification = enableUserIdentification;
		paymentGatewayFieldMap.put(ENABLEUSERIDENTIFICATION, EnableUserIdentification);
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
		paymentGatewayFieldMap.put(NOTES, Notes);
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		Password = password;
		paymentGatewayFieldMap.put(PASSWORD, Password);
	}

	public String getUser() {
		return User;
	}

	public void setUser(String user) {
		User = user;
		paymentGatewayFieldMap.put(USER, User);
	}

	public String getVendor() {
		return Vendor;
	}

	public void setVendor(String vendor) {
		Vendor = vendor;
		paymentGatewayFieldMap.put(VENDOR, Vendor);
	}

	/**
	 * Returns the live map rather than a copy, so edits by the caller and later setter calls are
	 * shared both ways. No code in this class puts the base class id into it.
	 */
	@Override
	public Map<String, Object> getSobjectFieldMap() {
		return paymentGatewayFieldMap;
	}

	/**
	 * Returns ENTITY_NAME as fixed at class load, so changing the prefix property afterward has no
	 * effect on it.
	 */
	@Override
	public String getEntityName() {
		return ENTITY_NAME;
	}

}
