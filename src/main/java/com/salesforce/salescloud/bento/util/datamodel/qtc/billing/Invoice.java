/*
 * Holds one invoice record. Each setter stores its value in a field and also records it in a map
 * keyed by the prefixed field API name, and getSobjectFieldMap hands that map to callers. The map
 * therefore holds only fields that were set, in no fixed order. The getters read the fields, not
 * the map.
 */
package com.salesforce.salescloud.bento.util.datamodel.qtc.billing;

import com.salesforce.salescloud.bento.util.datamodel.AbstractDataModel;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Invoice extends AbstractDataModel {

	/**
	 * Every name constant is built once when the class loads, so the billing prefix system
	 * property must be set before first use. If it is unset, string concatenation yields names
	 * such as nullInvoice__c.
	 */
	public static String ENTITY_NAME = getBlngPrefix() + "Invoice__c";
	private String Account;
	public static String ACCOUNT = getBlngPrefix() + "Account__c";
	private double BaseCurrencyAmount;
	public static String BASECURRENCYAMOUNT = getBlngPrefix() + "BaseCurrencyAmount__c";
	private Date BaseCurrencyFXDate;
	public static String BASECURRENCYFXDATE = getBlngPrefix() + "BaseCurrencyFXDate__c";
	private double BaseCurrencyFXRate;
	public static String BASECURRENCYFXRATE = getBlngPrefix() + "BaseCurrencyFXRate__c";
	private Date DueDate;
	public static String DUEDATE = getBlngPrefix() + "DueDate__c";
	private Date InvoiceDate;
	public static String INVOICEDATE = getBlngPrefix() + "InvoiceDate__c";
	private String InvoiceStatus;
	public static String INVOICESTATUS = getBlngPrefix() + "InvoiceStatus__c";
	private String PaymentBatch;
	public static String PAYMENTBATCH = getBlngPrefix() + "PaymentBatch__c";
	private Date TargetDate;
	public static String TARGETDATE = getBlngPrefix() + "TargetDate__c";

	/**
	 * Only the setters write here. Calling a setter again replaces its entry, and passing null
	 * stores the key with a null value, which differs from never setting it.
	 */
	Map<String, Object> invoiceFieldMap = new HashMap<String, Object>();

	public String getAccount() {
		return Account;
	}

	public void setAccount(String account) {
		Account = account;
		invoiceFieldMap.put(ACCOUNT, Account);
	}

	public double getBaseCurrencyAmount() {
		return BaseCurrencyAmount;
	}

	/**
	 * The double is autoboxed to Double in the map. An amount that was never set is absent from
	 * the map even though the getter returns 0.0.
	 */
	public void setBaseCurrencyAmount(double baseCurrencyAmount) {
		BaseCurrencyAmount = baseCurrencyAmount;
		invoiceFieldMap.put(BASECURRENCYAMOUNT, BaseCurrencyAmount);
	}

	public Date getBaseCurrencyFXDate() {
		return BaseCurrencyFXDate;
	}

	public void setBaseCurrencyFXDate(Date baseCurrencyFXDate) {
		BaseCurrencyFXDate = baseCurrencyFXDate;
		invoiceFieldMap.put(BASECURRENCYFXDATE, BaseCurrencyFXDate);
	}

	public double getBaseCurrencyFXRate() {
		return BaseCurrencyFXRate;
	}

	public void setBaseCurrencyFXRate(double baseCurrencyFXRate) {
		BaseCurrencyFXRate = baseCurrencyFXRate;
		invoiceFieldMap.put(BASECURRENCYFXRATE, BaseCurrencyFXRate);
	}

	public Date getDueDate() {
		return DueDate;
	}

	public void setDueDate(Date dueDate) {
		DueDate = dueDate;
		invoiceFieldMap.put(DUEDATE, DueDate);
	}

	public Date getInvoiceDate() {
		return InvoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		InvoiceDate = invoiceDate;
		invoiceFieldMap.put(INVOICEDATE, InvoiceDate);
	}

	public String getInvoiceStatus() {
		return InvoiceStatus;
	}

	public void setInvoiceStatus(String invoiceStatus) {
		InvoiceStatus = invoiceStatus;
		invoiceFieldMap.put(INVOICESTATUS, InvoiceStatus);
	}

	public String getPaymentBatch() {
		return PaymentBatch;
	}

	public void setPaymentBatch(String paymentBatch) {
		PaymentBatch = paymentBatch;
		invoiceFieldMap.put(PAYMENTBATCH, PaymentBatch);
	}

	public Date getTargetDate() {
		return TargetDate;
	}

	public void setTargetDate(Date targetDate) {
		TargetDate = targetDate;
		invoiceFieldMap.put(TARGETDATE, TargetDate);
	}

	/**
	 * Returns the live map, not a copy. Changes made by callers show up here, and later setter
	 * calls show up in maps already returned.
	 */
	@Override
	public Map<String, Object> getSobjectFieldMap() {
		return invoiceFieldMap;
	}

	@Override
	public String getEntityName() {
		return ENTITY_NAME;
	}
}
