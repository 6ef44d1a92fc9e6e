/*
 * Builds a Gmail client from a client-secret JSON file through GoogleService, then creates a
 * message with Messages.createEmail and sends it with Messages.sendMessage. The Mailboxes store is
 * then checked for the delivered copy's sender, recipient, body and id, and for the same message
 * in the sender's Sent Items. createEmail takes the recipient before the sender, as the assertions
 * on from and to show.
 */
package com.salesforce.salescloud.bento.util.google;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;
import com.salesforce.testsupport.StandIn;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.mail.Mailboxes;
import stubs.mail.Mailboxes.Mail;

@ExtendWith(StandIn.class)
class MessagesTest {

    @Test
    void sendsAsTheMailboxOfTheClientSecretFile() throws Exception {
        Gmail gmail = new GoogleService().getGmailService("/credentials/google/json/contact_user_client_secret.json");
        String subject = "Follow-up " + System.nanoTime();
        // me is the Gmail API's name for the authenticated user, so the message is sent from the
        // mailbox of the client-secret file's user.
        Message sent = Messages.sendMessage(gmail, "me",
                Messages.createEmail("sender.user@mail.example", "contact.user@contacts.example", subject, "Shall we meet?"));

        Mail kept = Mailboxes.get().messages("sender.user@mail.example", Mailboxes.INBOX).stream()
                .filter(m -> subject.equals(m.subject)).findFirst().orElseThrow();
        assertEquals("contact.user@contacts.example", kept.from);
        assertEquals(List.of("sender.user@mail.example"), kept.to);
        assertEquals("Shall we meet?", kept.body);
        // The id returned by sendMessage must equal the stored message's id, tying the API
        // response to the delivered copy.
        assertEquals(sent.getId(), kept.id);
        assertTrue(Mailboxes.get().messages("contact.user@contacts.example", Mailboxes.SENT_ITEMS).contains(kept));
    }
}
