/*
 * Turns plain text fields into a MIME mail and sends it through the Gmail API. sendMessage
 * serialises the message and hands its bytes to Gmail's send call as a raw message, so
 * createEmail's result feeds straight into it.
 */
package com.salesforce.salescloud.bento.util.google;

import com.google.api.client.util.Base64;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Properties;

import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Builds plain-text mails and sends them through the Gmail API.
 */
public class Messages {

    public static MimeMessage createEmail(String to, String from, String subject, String bodyText)
            throws MessagingException {
        // A default session with empty properties is enough, because the session only builds the
        // message and never transports it.
        MimeMessage email = new MimeMessage(Session.getDefaultInstance(new Properties(), null));
        email.setFrom(new InternetAddress(from));
        email.addRecipient(javax.mail.Message.RecipientType.TO, new InternetAddress(to));
        email.setSubject(subject);
        email.setText(bodyText);
        return email;
    }

    /**
     * Sends the mail as the given user ("me" is the authorised mailbox) and returns the sent message.
     */
    public static Message sendMessage(Gmail service, String userId, MimeMessage email)
            throws MessagingException, IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        email.writeTo(buffer);
        Message message = new Message();
        // Gmail's raw field takes the complete message in URL-safe base64.
        message.setRaw(Base64.encodeBase64URLSafeString(buffer.toByteArray()));
        return service.users().messages().send(userId, message).execute();
    }
}
