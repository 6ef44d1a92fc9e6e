/*
 * Tests the helper that makes and looks up standard records: accounts, contacts and their
 * relations, opportunities with roles, products and price books, quotes, contracts, lists, leads,
 * campaigns, files and a user's Lightning preference. One helper, logged in once before all tests
 * with a CredentialObject, serves every test, so records from one test stay in the org for the
 * others. Names carry System.nanoTime to keep lookups unique. Failures show up as exceptions with
 * a fixed message prefix or, for contracts, as a returned string.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.salescloud.bento.util.partner.hvs.MyListType;
import com.salesforce.testsupport.StandIn;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class EntityPartnerTestingUtilTest {

    private static EntityPartnerTestingUtil util;

    @BeforeAll
    static void connect() throws Exception {
        util = new EntityPartnerTestingUtil(StandIn.url(), new CredentialObject(LOGIN, PASSWORD), API_VERSION);
    }

    /**
     * Pairs alternating arguments into a map, name then value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last name, and a name that is not a String throws
     * ClassCastException.
     */
    private static Map<String, Object> fields(Object... namesAndValues) {
        Map<String, Object> fields = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            fields.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return fields;
    }

    @Test
    void accountsContactsAndTheirLookups() throws Exception {
        // A name with an apostrophe and an ampersand must still be found by the name lookup.
        String name = "O'Brien & Sons " + System.nanoTime();
        String accountId = util.createAccount(fields("Name", name));
        assertEquals(accountId, util.getAccountId(name));
        assertEquals(name, util.getAccountName(accountId));
        // The plain string overload of createAccount also gives an account with a name.
        assertNotNull(util.getAccountName(util.createAccount("scenario")));

        String email = "pat" + System.nanoTime() + "@stub.example";
        String contactId = util.createContact(accountId, email);
        assertEquals(contactId, util.getContactId(email));
        // An unknown email gives null rather than an exception.
        assertNull(util.getContactId("nobody@stub.example"));
        assertNotNull(util.createContact(accountId));
        assertNotNull(util.createACRel(accountId, contactId));

        String renamed = name + " renamed";
        // updateEntity returns the id from the map's Id field; a map without Id fails with a
        // message starting "Update failed! ".
        assertEquals(accountId, util.updateEntity("Account", fields("Id", accountId, "Name", renamed)));
        assertEquals(renamed, util.getAccountName(accountId));
        Exception failed = assertThrows(Exception.class, () -> util.updateEntity("Account", fields("Name", "no id")));
        assertTrue(failed.getMessage().startsWith("Update failed! "), failed.getMessage());
    }

    @Test
    void opportunitiesQuotesAndProducts() throws Exception {
        String accountId = util.createAccount("quotes");
        String contactId = util.createContact(accountId);
        String opportunityId = util.createOpportunity("quotes");
        String roleId = util.createOpportunityContactRole(opportunityId, contactId, true, "Decision Maker");
        assertEquals(roleId, util.getOpportunityContactRole(opportunityId, contactId));
        assertNotNull(util.createIQOpportunityEmailAddress(opportunityId, "buyer@stub.example"));

        // The standard price book is found under its name by both lookups.
        String standard = util.getStandardPricebookId("Standard Price Book");
        assertEquals(standard, util.getPriceBook2Id("Standard Price Book"));
        assertNotNull(util.createPricebook());
        String product = "Widget " + System.nanoTime();
        String productId = util.makeEntity("Product2", fields("Name", product, "ProductCode", "W-1", "IsActive", true));
        assertEquals(productId, util.getProduct2Id(product));
        // A quantity of 2 at a unit price of 40.0 gives the line item a TotalPrice of 80.0, read
        // back as the string "80.0".
        String entryId = util.makeEntity("PricebookEntry",
                fields("Pricebook2Id", standard, "Product2Id", productId, "UnitPrice", 40.0, "IsActive", true));
        assertEquals(entryId, util.getPriceBookEntryId(productId, standard));
        util.makeEntity("OpportunityLineItem",
                fields("OpportunityId", opportunityId, "PricebookEntryId", entryId, "Quantity", 2.0));
        assertEquals("80.0", util.getOpportunityLineItem(opportunityId, "TotalPrice"));

        String quoteId = util.createQuote(fields("OpportunityId", opportunityId));
        // Made with only an OpportunityId, the quote still has an expiration date, here one whose
        // year starts with 20.
        assertTrue(util.getQuote(quoteId, "ExpirationDate").startsWith("20"));
        assertNotNull(util.createQuoteLineItem(fields("QuoteId", quoteId, "PricebookEntryId", entryId, "Product2Id", productId)));
        // Null fields fail with a message starting "Insertion failed! ".
        Exception failed = assertThrows(Exception.class, () -> util.createQuote(null));
        assertTrue(failed.getMessage().startsWith("Insertion failed! "), failed.getMessage());
    }

    @Test
    void contractsListsLeadsCampaignsAndFiles() throws Exception {
        String accountId = util.createAccount("contracts");
        String contactId = util.createContact(accountId);
        String contractId = util.createContract(accountId);
        String roleId = util.createContractContactRole(contractId, contactId);
        assertEquals(roleId, util.getContractContactRole(contractId, contactId));
        assertNotNull(util.createContractContactRole(fields("ContractId", contractId, "ContactId", util.createContact(accountId))));
        // An unknown account id gives back the string "Contract creation failed" instead of
        // throwing.
        assertEquals("Contract creation failed", util.createContract("no-such-account"));

        // The second call returns the same list id, so a list of a given type is made once and
        // then reused.
        String listId = util.createOrUseExistingMyList(MyListType.Call);
        assertEquals(listId, util.createOrUseExistingMyList(MyListType.Call));
        assertNotNull(util.createMyListItem(listId, util.createLead("lead" + System.nanoTime() + "@stub.example")));
        assertNotNull(util.createLead());
        assertNotNull(util.createCampaign(fields("IsActive", true)));

        String documentId = util.createContentDocument("Notes");
        // The new document is found by both its title and its id.
        assertEquals(documentId, util.query("SELECT Id FROM ContentDocument WHERE Title = 'Notes' AND Id = '" + documentId + "'")[0].getId());
    }

    @Test
    void lightningPreference() throws Exception {
        // The id of the logged-in user, found by username.
        String userId = util.query("SELECT Id FROM User WHERE Username = '" + LOGIN + "'")[0].getId();
        assertTrue(util.isLightningUser(userId));
        // finally restores the preference so later tests sharing this user still see a Lightning
        // user.
        try {
            assertEquals(userId, util.setLightningExperienceUserPreference(userId, false));
            // The lookup also accepts the id15 form of the id.
            assertFalse(util.isLightningUser(util.id15(userId)));
        } finally {
            util.setLightningExperienceUserPreference(userId, true);
        }
        // An id with no matching user throws ArrayIndexOutOfBoundsException rather than returning
        // false.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> util.isLightningUser("005000000000000AAA"));
    }
}
