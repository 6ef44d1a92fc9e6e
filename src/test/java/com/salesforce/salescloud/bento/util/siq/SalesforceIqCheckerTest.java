/*
 * Runs SalesforceIqChecker against a local HTTPS server backed by the store. Each test inserts org
 * records, then checks what the checker reports for the activity stream, circles, blacklists, data
 * source status, metrics and associates. It reads the JSON with JsonPath and
 * SalesforceIqResultsHelper. Every record name carries a per-instance tag, so data from one test
 * does not match another's queries.
 */
package com.salesforce.salescloud.bento.util.siq;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.ReadContext;
import com.salesforce.testsupport.StandIn;

import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;

@ExtendWith(StandIn.class)
class SalesforceIqCheckerTest {

    /**
     * Base64 of a user and password pair, sent as the authentication header; other tests in this
     * package reuse it.
     */
    static final String AUTH = Base64.getEncoder().encodeToString("siq-api-user:siq-api-password".getBytes());
    /**
     * Looked up from the store for each test instance, since JUnit creates one instance per test
     * method.
     */
    final String admin = StandIn.store().userByName(StandIn.LOGIN).id();
    /**
     * nanoTime in base 36 gives a short suffix that differs between tests sharing the store.
     */
    final String tag = Long.toString(System.nanoTime(), 36);

    /**
     * Connector settings shared with other tests in the package: the given user, the store's org,
     * AUTH and the local server's port.
     */
    static TestSalesforceIqConnectorValues values(String userId) {
        TestSalesforceIqConnectorValues values = new TestSalesforceIqConnectorValues();
        values.setUserId18(userId);
        values.setOrganizationId18(StandIn.store().orgId());
        values.setAuthenticationHeader(AUTH);
        values.setSfdcApiVersion(StandIn.API_VERSION);
        values.setSiqServer("localhost:" + StubServer.httpsPort());
        return values;
    }

    /**
     * Passes admin as the third argument to the store insert and returns only the new record's id.
     */
    String insert(String type, Map<String, String> fields) {
        return StandIn.store().insert(type, fields, admin).id();
    }

    @Test
    void streamAndCirclesShowTheOrgsCapturedActivities() throws Exception {
        // A regular group with the admin as its member becomes the circle seen on the email below.
        String group = insert("Group", Map.of("Name", "Deal Desk " + tag, "Type", "Regular"));
        insert("GroupMember", Map.of("GroupId", group, "UserOrGroupId", admin));
        String email = "pat." + tag + "@buyer.example";
        String contact = insert("Contact", Map.of("LastName", "Pat", "Email", email));
        // The email is related to the contact and sent to its address, so it shows up in that
        // address's stream.
        insert("EmailMessage", Map.of("Subject", "Pricing " + tag, "FromAddress", "admin@stub.example", "ToAddress", email, "RelatedToId", contact));
        String event = insert("Event", Map.of("Subject", "Kickoff " + tag, "Location", "Room 4"));
        // The event reaches the stream through the contact's accepted relation, which also
        // supplies the attendee and RSVP status checked below.
        insert("EventRelation", Map.of("EventId", event, "RelationId", contact, "Status", "Accepted"));
        SalesforceIqChecker checker = new SalesforceIqChecker(values(admin));

        ReadContext ctx = JsonPath.parse(checker.getStream(List.of(email)));
        assertNotNull(SalesforceIqResultsHelper.getActivity(SalesforceIqResultsHelper.createEmailFilter("Pricing " + tag), ctx));
        // The event filter matches only meetings, so the email's subject finds nothing there.
        assertNull(SalesforceIqResultsHelper.getActivity(SalesforceIqResultsHelper.createEventFilter("Pricing " + tag), ctx));
        assertEquals(List.of(email), SalesforceIqResultsHelper.getToRecipientsFromEmail("Pricing " + tag, ctx));
        // One list of circle names per contribution; here a single contribution holds the group.
        assertEquals(List.of(List.of("Deal Desk " + tag)), SalesforceIqResultsHelper.getCirclesFromEmail("Pricing " + tag, ctx));
        assertEquals(List.of(true), SalesforceIqResultsHelper.getCherryPickStatusForEmail("cherryPicks",
                SalesforceIqResultsHelper.createEmailFilter("Pricing " + tag), ctx));
        assertEquals(List.of(email), SalesforceIqResultsHelper.getAttendeesFromEvent("Kickoff " + tag, ctx));
        assertEquals("Room 4", SalesforceIqResultsHelper.getLocationFromEvent("Kickoff " + tag, ctx));
        assertEquals("Accepted", SalesforceIqResultsHelper.getRsvpStatusForAttendeeFromEvent("Kickoff " + tag, email, ctx));

        // Circles are listed by id, which is the group's record id.
        List<String> circles = JsonPath.read(checker.getActivityGroups(), "$.circles[*].id");
        assertTrue(circles.contains(group));
        assertEquals(List.of("admin@stub.example"), JsonPath.read(checker.getActivityGroupMembers(group), "$.users[*].email"));
        // An id with no group gives a 404, which shows in the RuntimeException's message.
        assertTrue(assertThrows(RuntimeException.class, () -> checker.getActivityGroupMembers("0F9000000000000AAA"))
                .getMessage().contains("Unexpected response status: 404"));
    }

    @Test
    void blacklistsAreKeptAndHideActivities() throws Exception {
        SalesforceIqChecker checker = new SalesforceIqChecker(values(admin));
        String email = "lee." + tag + "@rival.example";
        insert("EmailMessage", Map.of("Subject", "Offer " + tag, "FromAddress", "admin@stub.example", "ToAddress", email));
        // The second argument names which blacklist setting receives the entry: emails, customer
        // domains or internal domains.
        checker.createBlacklistEntry(email, "blacklistedEmails");
        checker.createBlacklistEntry("rival" + tag + ".example", "blacklistedCustomerDomains");
        checker.createBlacklistEntry("corp" + tag + ".example", "blacklistedInternalDomains");
        ReadContext policy = JsonPath.parse(checker.getBlacklistEntries());
        assertTrue(SalesforceIqResultsHelper.getEmailBlacklistEntries(policy).contains(email));
        assertTrue(SalesforceIqResultsHelper.getCustomerDomainBlacklistEntries(policy).contains("rival" + tag + ".example"));
        assertTrue(SalesforceIqResultsHelper.getInternalDomainBlacklistEntries(policy).contains("corp" + tag + ".example"));
        // While the address is blacklisted, its stream has no events at all.
        assertEquals(List.of(), JsonPath.read(checker.getStream(List.of(email)), "$.events"));
        checker.deleteBlacklistEntry(email, "blacklistedEmails");
        assertTrue(!SalesforceIqResultsHelper.getEmailBlacklistEntries(JsonPath.parse(checker.getBlacklistEntries())).contains(email));
        // Removing the entry brings the email back into the stream.
        assertEquals(List.of("Offer " + tag), JsonPath.read(checker.getStream(List.of(email)), "$.events[*].title"));
        // A setting name the server does not know makes the call throw.
        assertThrows(RuntimeException.class, () -> checker.createBlacklistEntry(email, "noSuchSetting"));

        String other = "kim." + tag + "@buyer.example";
        // The per-user blacklist is separate from the org settings above; adding both addresses
        // reports each one's status.
        ReadContext added = JsonPath.parse(checker.createUserBlacklistEntries(Set.of(email, other)));
        assertEquals("BLOCKED", SalesforceIqResultsHelper.getBlacklistStatusForAnEmailAddress(added, email));
        // Adding an address already on the list reports ALREADY_BLOCKED instead of failing.
        assertEquals("ALREADY_BLOCKED", SalesforceIqResultsHelper.getBlacklistStatusForAnEmailAddress(
                JsonPath.parse(checker.createUserBlacklistEntry(other)), other));
        // A user-level block hides the email from the stream, just as the org setting did.
        assertEquals(List.of(), JsonPath.read(checker.getStream(List.of(email)), "$.events"));
        assertEquals("UNBLOCKED", SalesforceIqResultsHelper.getBlacklistStatusForAnEmailAddress(
                JsonPath.parse(checker.deleteUserBlacklistEntry(email)), email));
        // Removing an address that is no longer on the list reports NOT_BLOCKED.
        assertEquals("NOT_BLOCKED", SalesforceIqResultsHelper.getBlacklistStatusForAnEmailAddress(
                JsonPath.parse(checker.deleteUserBlacklistEntries(Set.of(email))), email));
        // Only the second address stays on the user's list.
        assertEquals(List.of(other), SalesforceIqResultsHelper.getUserEmailBlacklistEntries(JsonPath.parse(checker.getUserBlacklistEntries())));
    }

    @Test
    void dataSourceMetricsAndAssociatesComeFromTheOrg() throws Exception {
        SalesforceIqChecker checker = new SalesforceIqChecker(values(admin));
        assertEquals("CONNECTED", JsonPath.read(checker.getDataSourceStatus(), "$.status"));

        String email = "ana." + tag + "@buyer.example";
        String account = insert("Account", Map.of("Name", "Buyer " + tag));
        String contact = insert("Contact", Map.of("LastName", "Ana", "Email", email, "AccountId", account));
        insert("EmailMessage", Map.of("Subject", "Terms", "FromAddress", "admin@stub.example", "ToAddress", email));
        // An email and its reply make 2 messages in 1 conversation, with 0 events since no event
        // was inserted.
        insert("EmailMessage", Map.of("Subject", "RE: Terms", "FromAddress", email, "ToAddress", "admin@stub.example"));
        String metrics = checker.fetchMetrics(account);
        assertEquals(List.of(2, 1, 0), List.of(JsonPath.read(metrics, "$.messages"), JsonPath.read(metrics, "$.conversations"),
                JsonPath.read(metrics, "$.events")));

        // With a cutoff in epoch milliseconds one second ahead, both the contact and its account
        // are found; with "0", none are.
        String now = Long.toString(System.currentTimeMillis() + 1000);
        // The contact comes before its account in the list.
        assertEquals(List.of(contact, account), JsonPath.read(checker.getAssociatesByEmailAndTS(List.of(email), now), "$.associates[*].associateId"));
        assertEquals(List.of(), JsonPath.read(checker.getAssociatesByEmailAndTS(List.of(email), "0"), "$.associates"));
        // Looked up by account through the AccountId field, the reason for the association is the
        // contact.
        assertEquals(List.of(contact), JsonPath.read(checker.getAssociates(account, null, "AccountId", null, null), "$.associates[*].reasonId"));
        assertEquals(List.of(email), JsonPath.read(checker.getTimeRanges(contact), "$.timeRanges[*].email"));
    }
}
