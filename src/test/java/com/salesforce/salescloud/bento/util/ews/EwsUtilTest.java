/*
 * Sends mail through EwsUtil and EwsService to the EWS endpoint named in the ews.url system
 * property, then reads the Mailboxes store back. The checks cover recipients, body, the sender's
 * Sent Items copy, and the refusal of a bad password. Subjects carry System.nanoTime, so messages
 * left in the store by earlier runs are not matched.
 */
package com.salesforce.salescloud.bento.util.ews;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.testsupport.StandIn;

import java.util.List;

import microsoft.exchange.webservices.data.core.exception.service.remote.ServiceRequestException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;
import stubs.mail.Mailboxes;
import stubs.mail.Mailboxes.Mail;

@ExtendWith(StandIn.class)
class EwsUtilTest {

    static final String SENDER = "sender.user@mail.example";

    @BeforeAll
    static void pointAtStandIn() {
        // Runs before any EwsUtil in this class is built, so each one sees the StubServer HTTPS
        // URL with the Exchange service path appended.
        System.setProperty("ews.url", StubServer.httpsUrl() + "/EWS/Exchange.asmx");
    }

    @Test
    void sendsToEveryRecipientAndKeepsACopyInSentItems() throws Exception {
        String subject = "Renewal terms " + System.nanoTime();
        new EwsUtil(new EwsService(SENDER, "<EWS_PASSWORD>")).sendEmail(subject, "See the draft", "ana@buyer.example", "bo@buyer.example");
        // The second send builds EwsService from a CredentialObject, so both constructors are
        // exercised against the same mailboxes.
        new EwsUtil(new EwsService(new CredentialObject(SENDER, "<EWS_PASSWORD>"))).sendEmail(subject + " (2)", "Second", "ana@buyer.example");

        Mail sent = last(SENDER, Mailboxes.SENT_ITEMS, subject);
        assertEquals(List.of("ana@buyer.example", "bo@buyer.example"), sent.to);
        assertTrue(sent.body.contains("See the draft"), sent.body);
        // The second recipient's inbox copy must compare equal to the Sent Items copy, so one
        // message went to every listed recipient.
        assertEquals(sent, last("bo@buyer.example", Mailboxes.INBOX, subject));
        assertEquals(SENDER, last("ana@buyer.example", Mailboxes.INBOX, subject + " (2)").from);
    }

    @Test
    void aRefusedPasswordSendsNothing() throws Exception {
        EwsUtil ews = new EwsUtil(new EwsService(SENDER, "wrong-password"));
        ServiceRequestException e = assertThrows(ServiceRequestException.class,
                () -> ews.sendEmail("Refused " + System.nanoTime(), "x", "ana@buyer.example"));
        // The server's 401 must surface as ServiceRequestException with the status in its message,
        // and no message with a Refused subject may reach the recipient's inbox.
        assertTrue(e.getMessage().contains("401"), e.getMessage());
        assertTrue(Mailboxes.get().messages("ana@buyer.example", Mailboxes.INBOX).stream().noneMatch(m -> m.subject.startsWith("Refused")));
    }

    static Mail last(String address, String folder, String subject) {
        // reduce((a, b) -> b) keeps the last match, so the newest copy of a subject is checked; no
        // match throws an AssertionError naming the address and folder.
        return Mailboxes.get().messages(address, folder).stream().filter(m -> subject.equals(m.subject))
                .reduce((a, b) -> b).orElseThrow(() -> new AssertionError(subject + " not in " + address + "/" + folder));
    }
}
