/*
 * Checks BillingTestingUtil in two ways. Its no-argument constructor logs in from system
 * properties set by CPQTestingUtilTest.fromSystemProperties. Given an EntityPartnerTestingUtil, it
 * creates posted invoices with lines and four kinds of payment gateway from a Properties object.
 * Results are read back by SOQL through the same entity connection.
 */
package com.salesforce.salescloud.bento.util.qtc;

import static com.salesforce.salescloud.bento.util.qtc.CPQTestingUtilTest.fromSystemProperties;
import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.salescloud.bento.util.datamodel.qtc.billing.PaymentGateway;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;
import com.sforce.soap.partner.sobject.SObject;

import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class BillingTestingUtilTest {

    @Test
    void defaultConstructorLogsInFromSystemPropertiesAndRefusesABlankLogin() throws Exception {
        assertEquals("blng__", fromSystemProperties(LOGIN, BillingTestingUtil::new).getBlngPrefix());
        // The constructor leaves blng.prefix set as a system property; the helper clears only its
        // own four settings, so this value outlives the call.
        assertEquals("blng__", System.getProperty("blng.prefix"));
        // The helper still clears its settings when the constructor throws, so later tests start
        // without them.
        Exception refused = assertThrows(Exception.class, () -> fromSystemProperties("", BillingTestingUtil::new));
        assertTrue(refused.getMessage().contains("env.admin.username"), refused.getMessage());
    }

    @Test
    void createsInvoicesWithLinesAndEveryGateway() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        BillingTestingUtil billing = new BillingTestingUtil(entity);
        String account = entity.createAccount("billing");
        // Asks for two invoices on the account with three lines each; both counts are checked
        // below, lines per invoice.
        billing.createInvoiceAndInvoiceLines(2, 3, account);
        SObject[] invoices = entity.query("SELECT Id, blng__InvoiceStatus__c FROM blng__Invoice__c WHERE blng__Account__c = '" + account + "'");
        assertEquals(2, invoices.length);
        assertEquals("Posted", invoices[0].getField("blng__InvoiceStatus__c"));
        for (SObject invoice : invoices) {
            assertEquals(3, entity.query("SELECT Id FROM blng__InvoiceLine__c WHERE blng__Invoice__c = '" + invoice.getId() + "'").length);
        }

        Properties settings = new Properties();
        // Each gateway reads its settings under keys prefixed with its own name, such as
        // "payeezy.Name", "payeezy.GatewayType" and "payeezy.Active"; nanoTime keeps the names
        // unique between runs.
        for (String gateway : new String[] {"payeezy", "cyberSource", "payFlowPro", "authorizeDotNet"}) {
            settings.setProperty(gateway + ".Name", gateway + " " + System.nanoTime());
            settings.setProperty(gateway + ".GatewayType", gateway);
            settings.setProperty(gateway + ".Active", "true");
        }
        // The create calls below are expected to take their values from these settings, so the
        // settings are set first.
        billing.setProperties(settings);
        for (PaymentGateway gateway : new PaymentGateway[] {billing.createPayeezyGateway(), billing.createCyberSourceGateway(),
                billing.createPayFlowProGateway(), billing.createAuthorizeDotNetGateway()}) {
            SObject saved = entity.query("SELECT Name, blng__Active__c FROM blng__PaymentGateway__c WHERE Id = '" + gateway.getId() + "'")[0];
            assertEquals(gateway.getName(), saved.getField("Name"));
            // The checkbox comes back from the query as the string "true".
            assertEquals("true", saved.getField("blng__Active__c"));
        }
    }
}
