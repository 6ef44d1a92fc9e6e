/*
 * Checks CPQTestingUtil end to end. It logs in from system properties, activates the standard
 * pricebook, and creates four kinds of product with pricebook entries, then a quote and its lines.
 * It then finds the contract and order that follow once the opportunity is contracted and the
 * quote ordered. fromSystemProperties is also used by BillingTestingUtilTest for the same login
 * check.
 */
package com.salesforce.salescloud.bento.util.qtc;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.Order;
import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.Product;
import com.salesforce.salescloud.bento.util.datamodel.qtc.cpq.Quote;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;
import com.sforce.soap.partner.sobject.SObject;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class CPQTestingUtilTest {

    /** Runs the default constructor with the admin settings as system properties, under the given login. */
    static <T> T fromSystemProperties(String login, Callable<T> constructor) throws Exception {
        String[][] settings = {{"env.admin.username", login}, {"env.admin.password", PASSWORD},
                {"api.version", API_VERSION}, {"env.default.uri", StandIn.url()}};
        try {
            for (String[] setting : settings) {
                System.setProperty(setting[0], setting[1]);
            }
            return constructor.call();
        } finally {
            for (String[] setting : settings) {
                System.clearProperty(setting[0]);
            }
        }
    }

    /**
     * Lets a constructor reference that throws checked exceptions be passed where a
     * java.util.function.Supplier would not compile.
     */
    interface Callable<T> {
        T call() throws Exception;
    }

    @Test
    void defaultConstructorLogsInFromSystemPropertiesAndRefusesABlankLogin() throws Exception {
        assertEquals("SBQQ__", fromSystemProperties(LOGIN, CPQTestingUtil::new).getCpqPrefix());
        assertEquals("SBQQ__", System.getProperty("cpq.prefix"));
        // A login of a single space is refused too, so whitespace alone counts as blank.
        Exception refused = assertThrows(Exception.class, () -> fromSystemProperties(" ", CPQTestingUtil::new));
        assertTrue(refused.getMessage().contains("env.admin.username"), refused.getMessage());
    }

    @Test
    void createsProductsQuoteAndLinesAndFindsContractAndOrder() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        CPQTestingUtil cpq = new CPQTestingUtil(entity);
        assertEquals("SBQQ__", cpq.getCpqPrefix());
        String standard = cpq.getStandardPricebookId();
        // Activating returns the same id that getStandardPricebookId reported.
        assertEquals(standard, cpq.activateStandardPricebook());
        assertEquals("true", entity.query("SELECT IsActive FROM Pricebook2 WHERE Id = '" + standard + "'")[0].getField("IsActive"));

        // Order matters: index 1 is the pot product, and the quote lines below follow this order.
        List<Product> products = List.of(cpq.createStandaloneAssetProductAndPricebookEntry(), cpq.createPotProductAndPricebookEntry(),
                cpq.createNonAssetTrainingProductAndPricebookEntry(), cpq.createEvergreenProductAndPricebookEntry());
        for (Product product : products) {
            assertNotNull(entity.getPriceBookEntryId(product.getId(), standard));
        }

        String account = entity.createAccount("cpq");
        String opportunity = entity.createOpportunity(Map.of("AccountId", account));
        Quote quote = cpq.createQuoteForOppty(opportunity);
        // The right side of each pair is the created quote line id, so the second pair matches the
        // pot product's line.
        List<Pair> lines = cpq.createQuoteLines(quote.getId(), products);
        SObject potLine = cpq.getQuoteLine(products.get(1).getId(), quote.getId())[0];
        assertEquals(lines.get(1).getRight(), potLine.getId());
        assertEquals("Percent of Total", potLine.getField("SBQQ__SubscriptionPricing__c"));

        // The net price goes from 50.0 to 90.0: quantity 2 gives 2 × 50 = 100, and the discount of
        // 10 brings it to 90.
        assertEquals("50.0", potLine.getField("SBQQ__NetPrice__c"));
        entity.updateEntity("SBQQ__QuoteLine__c", Map.of("Id", potLine.getId(), "SBQQ__Quantity__c", 2, "SBQQ__Discount__c", 10));
        assertEquals("90.0", cpq.getQuoteLine(products.get(1).getId(), quote.getId())[0].getField("SBQQ__NetPrice__c"));

        // Marking the opportunity contracted is what brings the contract into being.
        entity.updateEntity("Opportunity", Map.of("Id", opportunity, "SBQQ__Contracted__c", true));
        SObject contract = cpq.getContractSobject(opportunity, 5);
        assertEquals(account, contract.getField("AccountId"));
        assertEquals(quote.getId(), contract.getField("SBQQ__Quote__c"));
        // The contract carries the quote's account and a 36-month term.
        assertEquals("36", contract.getField("ContractTerm"));
        // Ordering the quote likewise brings the order into being, and the order uses the standard
        // pricebook.
        entity.updateEntity("SBQQ__Quote__c", Map.of("Id", quote.getId(), "SBQQ__Ordered__c", true));
        SObject order = cpq.getOrderSobject(quote.getId(), 5);
        assertEquals(account, order.getField("AccountId"));
        assertEquals(standard, order.getField("Pricebook2Id"));
        // Order.constructOrderQuery, filtered on the quote id, finds exactly one order.
        assertEquals(1, entity.query(Order.constructOrderQuery(Pair.of(Order.QUOTE_ID, quote.getId()))).length);
    }
}
