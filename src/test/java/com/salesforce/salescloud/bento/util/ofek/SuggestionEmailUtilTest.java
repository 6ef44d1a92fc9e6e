/*
 * Runs the mail utility's main entry point with the Exchange Web Services URL pointed at the
 * StubServer, then counts the messages left in two inboxes by the route each came through and a
 * subject prefix.
 */
package com.salesforce.salescloud.bento.util.ofek;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.salesforce.testsupport.StandIn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;
import stubs.mail.Mailboxes;

@ExtendWith(StandIn.class)
class SuggestionEmailUtilTest {

    @Test
    void sendsTwoMailsEachWay() throws Exception {
        // main gets an empty argument array, so the Exchange endpoint is given through this system
        // property, set before the call.
        System.setProperty("ews.url", StubServer.httpsUrl() + "/EWS/Exchange.asmx");
        SuggestionEmailUtil.main(new String[0]);

        // Exactly two per direction: mail delivered through Exchange into the contact's inbox and
        // mail delivered through Gmail into the sender's inbox.
        assertEquals(2, Mailboxes.get().messages("contact.user@contacts.example", Mailboxes.INBOX).stream()
                .filter(m -> m.via.equals("Exchange") && m.subject.startsWith("OCR Email From SFDC User")).count());
        assertEquals(2, Mailboxes.get().messages("sender.user@mail.example", Mailboxes.INBOX).stream()
                .filter(m -> m.via.equals("Gmail") && m.subject.startsWith("OCR Email From Contact")).count());
    }
}
