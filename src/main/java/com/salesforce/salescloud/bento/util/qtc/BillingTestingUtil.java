/*
 * Builds billing test data in an org through one shared EntityPartnerTestingUtil connection:
 * payment gateway records, invoices and invoice lines. Either constructor sets up or accepts the
 * connection and wraps it in a PermissionSetTestingUtil. It then reads a permission set's
 * namespace prefix, keeps it in blngPrefix and publishes it as the system property blng.prefix.
 * Invoice line object and field names are built by prepending that prefix. Gateway builders read
 * every value from a Properties object, which must be supplied through setProperties before any
 * create*Gateway call, and each create method hands a data-model object or field map to
 * makeEntity, which returns the new record id.
 */
package com.salesforce.salescloud.bento.util.qtc;

import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.salescloud.bento.util.datamodel.qtc.billing.Invoice;
import com.salesforce.salescloud.bento.util.datamodel.qtc.billing.PaymentGateway;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.salescloud.bento.util.partner.PermissionSetTestingUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains methods and members which help in Billing test automation.
 * The util methods help to create required entities in billing
 * and pointers/references to these entities so that tests and run across orgs without compatibility issues.
 *
 *
 */
public class BillingTestingUtil {

    /** logger */
    private Logger logger = LoggerFactory.getLogger(BillingTestingUtil.class);

    /**
     * Connection used for every record insert; set by either constructor and then shared with
     * permissionSetTestingUtil.
     */
    EntityPartnerTestingUtil partnerTestingUtil;
    
    /**
     * Used only to look up the namespace prefix, so it has to exist before
     * evaluateAndSetblngPrefixProperty runs.
     */
    PermissionSetTestingUtil permissionSetTestingUtil;

    /** Billing Namespace Prefix for fields and objects */
    private String blngPrefix;

    /**
     * Gateway settings keyed by a gateway name, a dot and a field name; stays null until
     * setProperties is called, and every gateway builder reads from it.
     */
    private Properties properties;

	/**
     * Constructor for {@link BillingTestingUtil}. This class set values for the system properties like API version and base Url. This will
     * throw an exception if the admin userName or password is not provided.
     *
     * @throws Exception
     */
    public BillingTestingUtil() throws Exception {
        String apiVersion = null;

        // Set admin credentials
        CredentialObject adminUser = new CredentialObject(System.getProperty("env.admin.username"),
                System.getProperty("env.admin.password"));

        // Both credentials are checked before any connection is made, so a blank or absent system
        // property fails at once with a message naming the property.
        if (StringUtils.isBlank(adminUser.getUsername())) {
            throw new Exception("Missing username! env.admin.username must be set!");
        }
        if (StringUtils.isBlank(adminUser.getPassword())) {
            throw new Exception("Missing password! env.admin.password must be set!");
        }

        // Set API version with default value
        apiVersion = System.getProperty("api.version");
        // Blank covers null, empty and whitespace-only values; the default is also written back to
        // the system property so later readers of api.version see the same version the connection
        // was built with.
        if (StringUtils.isBlank(apiVersion)) {
            logger.warn("api.version not set! Using 42.0");
            apiVersion = "42.0";
            System.setProperty("api.version", apiVersion);
        }

        // Set the base url for the server.
        String baseUrl = System.getProperty("env.default.uri");

        // Create the connection to the server.
        partnerTestingUtil = new EntityPartnerTestingUtil(baseUrl, adminUser, apiVersion);
        // Order matters here: the permission set helper wraps the connection just created, and the
        // prefix lookup on the next line queries through it.
        permissionSetTestingUtil = new PermissionSetTestingUtil(partnerTestingUtil);
        blngPrefix = evaluateAndSetblngPrefixProperty();

    }

    /**
     * Constructor with {@link EntityPartnerTestingUtil} as an argument, for an already configured connection.
     *
     * @param entityPartnerTestingUtil partner testing util
     * @throws Exception
     */
    public BillingTestingUtil(EntityPartnerTestingUtil entityPartnerTestingUtil) throws Exception {
        // Reuses the caller's connection as given; this path performs no credential or api.version
        // checks.
        partnerTestingUtil = entityPartnerTestingUtil;
        permissionSetTestingUtil = new PermissionSetTestingUtil(partnerTestingUtil);
        blngPrefix = evaluateAndSetblngPrefixProperty();
    }

    /**
     * Return BLNG prefix and add the value to system property "blng.prefix". The BLNG Prefix could be some hidden field.
     * To get it, an extra query is made to permission set object, to find the Namespace Prefix assigned
     *
     * @return value of blng prefix
     * @throws Exception
     */
    public String evaluateAndSetblngPrefixProperty() throws Exception {
        // get Namespace prefix
        String namespacePrefix =
                (String) permissionSetTestingUtil.getPermissionSet("SalesforceBillingAdmin").getSObjectField("NamespacePrefix");

        // append with __ if non NULL
        if (namespacePrefix == null) {
            // When no namespace prefix comes back, object and field names are used without any
            // prefix.
            namespacePrefix = "";
        } else {
            // The separator is appended here so callers can concatenate directly; for example a
            // prefix abc becomes abc__, and InvoiceLine__c then becomes abc__InvoiceLine__c.
            namespacePrefix += "__";
        }
        // set the system properties
        System.setProperty("blng.prefix", namespacePrefix);
        // The same value is stored in blng.prefix, a JVM-wide property, so each new instance
        // overwrites what an earlier one set.
        return namespacePrefix;
    }

    /**
     * Get the Billing Namespace prefix.
     *
     * @return blngPrefix - namespace
     */
    public String getBlngPrefix() {
        return this.blngPrefix;
    }

	/**
	 * Must be called before any create*Gateway method, since all four gateway builders read their
	 * values from this object.
	 */
	public void setProperties(Properties properties) {
		this.properties=properties;
		
	}

    /**
     * Inserts the record using the object's own entity name and field map, then writes the
     * returned id onto the same object and returns that instance rather than a new one.
     */
    private PaymentGateway createGateway(PaymentGateway paymentGateway) throws Exception {
    	String paymentGatewayId= partnerTestingUtil.makeEntity(paymentGateway.getEntityName(), paymentGateway.getSobjectFieldMap());
    	paymentGateway.setId(paymentGatewayId);
		return paymentGateway;
    }


    /**
     * Same pattern as createGateway: insert, copy the new id onto the passed Invoice and return
     * it; createInvoiceAndInvoiceLines needs that id to link its lines.
     */
    private Invoice createInvoice(Invoice invoice) throws Exception {
    	String invoiceId= partnerTestingUtil.makeEntity(invoice.getEntityName(), invoice.getSobjectFieldMap());
    	invoice.setId(invoiceId);
		return invoice;
    }
    
    private String createInvoiceLine(Map<String, Object> invoiceLineFieldMap) throws Exception {
    	// Invoice lines have no data-model class here, so the object name is built from blngPrefix
    	// and the raw map from invoiceLineObject is inserted as is; only the new id is returned.
    	String invoiceLineId=partnerTestingUtil.makeEntity(blngPrefix + "InvoiceLine__c", invoiceLineFieldMap);
		return invoiceLineId;
    }
    
    /**
     * Creates Invoices and Invoice Lines with specifies amount of rows
     */
	public void createInvoiceAndInvoiceLines(int numInvoices, int numInvoiceLines, String accountId) throws Exception {
		// Creates numInvoices invoices, each followed at once by numInvoiceLines lines linked to
		// it; for example 2 and 3 give 2 invoices and 6 lines, 8 inserts in all. A zero or
		// negative count skips its loop. Inserts run one at a time, so an exception midway leaves
		// the records created so far in place.
		for (int i = 0; i < numInvoices; i++) {
			// create invoice
			Invoice invoice = invoiceObject(accountId);
			String invoiceId = createInvoice(invoice).getId();
			for (int j = 0; j < numInvoiceLines; j++) {
				// Each line gets a freshly built field map whose Invoice__c entry holds the id of
				// the invoice just inserted.
				createInvoiceLine(invoiceLineObject(invoiceId));
			}
		}
	}

	/*
     * These createGateway is calling createGateway(PaymentGateway paymentGateway).
     */

    public PaymentGateway createPayeezyGateway() throws Exception {
		// Each of the four public wrappers builds a gateway object from its own property keys and
		// inserts it through createGateway; the returned object carries the new id.
		return createGateway(payeezyObject());

    }

    public PaymentGateway createCyberSourceGateway() throws Exception {
		return createGateway(cyberSourceObject());

    }

    public PaymentGateway createPayFlowProGateway() throws Exception {
		return createGateway(payFlowProObject());

    }

    public PaymentGateway createAuthorizeDotNetGateway() throws Exception {

		return createGateway(authorizeDotNetObject());

    }
    

	/*
     * These *Object is returning PaymentGateway object.
     */
    
    private PaymentGateway payeezyObject() throws Exception { 
    	PaymentGateway paymentGateway = new PaymentGateway();
		paymentGateway.setName(properties.getProperty("payeezy.Name"));
		paymentGateway.setGatewayType(properties.getProperty("payeezy.GatewayType"));
		// Boolean.parseBoolean returns true only for the text true in any letter case; a missing
		// key yields null and therefore false, so absent default, active and test mode flags all
		// end up false.
		paymentGateway.setDefault_g(Boolean.parseBoolean(properties.getProperty("payeezy.Default_g")));
		paymentGateway.setActive(Boolean.parseBoolean(properties.getProperty("payeezy.Active")));
		paymentGateway.setTestMode(Boolean.parseBoolean(properties.getProperty("payeezy.TestMode")));
		// String settings are passed through unchanged, so a missing key leaves the matching
		// gateway field null.
		paymentGateway.setAPIKey(properties.getProperty("payeezy.APIKey"));
		paymentGateway.setAPISecret(properties.getProperty("payeezy.APISecret"));
		paymentGateway.setJSSecurityKey(properties.getProperty("payeezy.JSSecurityKey"));
		paymentGateway.setToken(properties.getProperty("payeezy.Token"));
		paymentGateway.setTransarmorToken(properties.getProperty("payeezy.TransarmorToken"));

		return paymentGateway;
	}

    private PaymentGateway cyberSourceObject() throws Exception {
  	PaymentGateway paymentGateway = new PaymentGateway();
  	paymentGateway.setName(properties.getProperty("cyberSource.Name"));
  	paymentGateway.setGatewayType(properties.getProperty("cyberSource.GatewayType"));
  	paymentGateway.setDefault_g(Boolean.parseBoolean(properties.getProperty("cyberSource.Default_g")));
  	paymentGateway.setActive(Boolean.parseBoolean(properties.getProperty("cyberSource.Active")));
  	paymentGateway.setTestMode(Boolean.parseBoolean(properties.getProperty("cyberSource.TestMode")));
  	// Only name, gateway type and the three flags are common to all four builders; the remaining
  	// credential setters differ for each gateway type.
  	paymentGateway.setMerchantReference(properties.getProperty("cyberSource.MerchantReference"));
  	paymentGateway.setMerchantId(properties.getProperty("cyberSource.MerchantId"));
  	paymentGateway.setTransactionSecurityKey(properties.getProperty("cyberSource.TransactionSecurityKey"));
		
		return paymentGateway;
	}


    private PaymentGateway payFlowProObject() throws Exception {
  	PaymentGateway paymentGateway = new PaymentGateway();
  	paymentGateway.setName(properties.getProperty("payFlowPro.Name"));
  	paymentGateway.setGatewayType(properties.getProperty("payFlowPro.GatewayType"));
  	paymentGateway.setDefault_g(Boolean.parseBoolean(properties.getProperty("payFlowPro.Default_g")));
  	paymentGateway.setActive(Boolean.parseBoolean(properties.getProperty("payFlowPro.Active")));
  	paymentGateway.setTestMode(Boolean.parseBoolean(properties.getProperty("payFlowPro.TestMode")));
  	paymentGateway.setVendor(properties.getProperty("payFlowPro.Vendor"));
  	paymentGateway.setUser(properties.getProperty("payFlowPro.User"));
  	paymentGateway.setPassword(properties.getProperty("payFlowPro.Password"));
  	
  	return paymentGateway;
	}


    private PaymentGateway authorizeDotNetObject() throws Exception {
  	PaymentGateway paymentGateway = new PaymentGateway();
  	paymentGateway.setName(properties.getProperty("authorizeDotNet.Name"));
  	paymentGateway.setGatewayType(properties.getProperty("authorizeDotNet.GatewayType"));
  	paymentGateway.setDefault_g(Boolean.parseBoolean(properties.getProperty("authorizeDotNet.Default_g")));
  	paymentGateway.setActive(Boolean.parseBoolean(properties.getProperty("authorizeDotNet.Active")));
  	paymentGateway.setTestMode(Boolean.parseBoolean(properties.getProperty("authorizeDotNet.TestMode")));
  	paymentGateway.setAPILoginId(properties.getProperty("authorizeDotNet.APILoginId"));
  	paymentGateway.setAPITransactionKey(properties.getProperty("authorizeDotNet.APITransactionKey"));
    	
		
		return paymentGateway;
	}

    /**
     * A single Date taken at call time fills the FX, due, invoice and target dates, so all four
     * are equal; both amount and FX rate are fixed at zero and the status is Posted.
     */
    private Invoice invoiceObject(String accountId) throws Exception {
		Invoice invoice = new Invoice();
		Date validtodate = new Date();
		invoice.setAccount(accountId);
		invoice.setBaseCurrencyAmount(0.00);
		invoice.setBaseCurrencyFXDate(validtodate);
		invoice.setBaseCurrencyFXRate(0.00);
		invoice.setDueDate(validtodate);
		invoice.setInvoiceDate(validtodate);
		invoice.setInvoiceStatus("Posted");
		invoice.setPaymentBatch("Batch 1");
		invoice.setTargetDate(validtodate);
		return invoice;
	}

    /**
     * Every key is prefixed with blngPrefix, so the map is only correct once a constructor has
     * evaluated the prefix. Values mix Double literals such as 0.00 with Integer literals, and
     * makeEntity receives them as boxed Objects.
     */
    private Map<String, Object> invoiceLineObject(String invoiceId) throws Exception {
		Map<String, Object> invoiceLineFieldMap= new HashMap<String, Object>();
		// All date fields below share this one timestamp, so the start, end, charge and override
		// dates are identical.
		Date validtodate = new Date();
		invoiceLineFieldMap.put(blngPrefix + "AllocatedRevenueAmount__c", 0.00);
		invoiceLineFieldMap.put(blngPrefix + "BaseCurrencyAmount__c", 10);
		invoiceLineFieldMap.put(blngPrefix + "BaseCurrencyFXDate__c", validtodate);
		invoiceLineFieldMap.put(blngPrefix + "BaseCurrencyFXRate__c", 2);
		invoiceLineFieldMap.put(blngPrefix + "CalculatedQuantity__c", 1);
		invoiceLineFieldMap.put(blngPrefix + "ChargeDate__c", validtodate);
		invoiceLineFieldMap.put(blngPrefix + "EndDate__c", validtodate);
		invoiceLineFieldMap.put(blngPrefix + "GroupedQuantity__c", 1);
		invoiceLineFieldMap.put(blngPrefix + "InvoiceLineStatus__c", "Posted");
		invoiceLineFieldMap.put(blngPrefix + "Invoice__c", invoiceId);
		invoiceLineFieldMap.put(blngPrefix + "NegativeLineConversion__c", 0);
		invoiceLineFieldMap.put(blngPrefix + "OverrideInitialRevenueEndDate__c", validtodate);
		invoiceLineFieldMap.put(blngPrefix + "OverrideInitialRevenueStartDate__c", validtodate);
		invoiceLineFieldMap.put(blngPrefix + "Quantity__c", 1);
		invoiceLineFieldMap.put(blngPrefix + "RevenueExpectedAmount__c", 1);
		invoiceLineFieldMap.put(blngPrefix + "RevenueLiabilityAmount__c", 1);
		invoiceLineFieldMap.put(blngPrefix + "StartDate__c", validtodate);
		invoiceLineFieldMap.put(blngPrefix + "Subtotal__c", 10);
		invoiceLineFieldMap.put(blngPrefix + "TaxAmount__c", 10);
		invoiceLineFieldMap.put(blngPrefix + "TaxPercentageApplied__c", 12);
		invoiceLineFieldMap.put(blngPrefix + "TotalAmount__c", 0.00);
		invoiceLineFieldMap.put(blngPrefix + "UnitPrice__c", 10);
		
		
		return invoiceLineFieldMap;
	}
  
}
