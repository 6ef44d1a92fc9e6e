/*
 * Creates test emails between one sender account and one contact address from a main method. Two
 * messages go out through an EWS client built with the sender's credentials, then two more through
 * the Gmail API, with the sender address in the From header. Each subject ends in the current time
 * in milliseconds, so repeated runs produce distinct subjects. A separate helper sends one EWS
 * email with the same timestamp suffix to any given address.
 */
package com.salesforce.salescloud.bento.util.ofek;

import com.google.api.services.gmail.Gmail;
import com.salesforce.salescloud.bento.util.ews.EwsService;
import com.salesforce.salescloud.bento.util.ews.EwsUtil;
import com.salesforce.salescloud.bento.util.google.GoogleService;
import com.salesforce.salescloud.bento.util.google.Messages;

import javax.mail.internet.MimeMessage;

public class SuggestionEmailUtil {

    static final String senderEmail = "sender.user@mail.example";

    public static void main(String[] args) throws Exception {
        createEmailsForOCR();
    }

    private static void createEmailsForOCR() throws Exception {
        String contactEmail = "contact.user@contacts.example";

        // Path of the client-secret JSON that getGmailService uses to build the authorised Gmail
        // client.
        final String CLIENT_SECRET_PATH = "/credentials/google/json/contact_user_client_secret.json";
        EwsUtil ewsUtil = initializeEwsService();

        ewsUtil.sendEmail("OCR Email From SFDC User 1" + System.currentTimeMillis(),
                        "OCR Email from SFDC User 1",
                        contactEmail);

        ewsUtil.sendEmail("OCR Email From SFDC User 2" + System.currentTimeMillis(),
                "OCR Email from SFDC User 2",
                contactEmail);

        GoogleService googleService = new GoogleService();
        Gmail service = googleService.getGmailService(CLIENT_SECRET_PATH);
        MimeMessage gmailEmail = Messages.createEmail(
                senderEmail,
                contactEmail,
                "OCR Email From Contact " + System.currentTimeMillis(),
                "OCR Email from Contact 1");
        // "me" is the Gmail API's alias for the authenticated account, so the message goes out as
        // whichever user the client secret authorised.
        Messages.sendMessage(service, "me", gmailEmail);

        MimeMessage gmailEmail2 = Messages.createEmail(
                senderEmail,
                contactEmail,
                "OCR Email From Contact 2" + System.currentTimeMillis(),
                "OCR Email from Contact 2");
        Messages.sendMessage(service, "me", gmailEmail2);


    }

    /**
     * Builds a fresh EWS client on every call; both sending methods call it rather than sharing
     * one instance.
     */
    private static EwsUtil initializeEwsService() throws Exception {
        final String senderPassword = "<EWS_PASSWORD>";
        EwsService ewsService = new EwsService(senderEmail, senderPassword);
        return new EwsUtil(ewsService);
    }

    private static void createEmailForContactSuggestion(String emailAddress) throws Exception {
        EwsUtil ewsUtil = initializeEwsService();

        ewsUtil.sendEmail("Contact Suggestion Email!" + System.currentTimeMillis(),
                "Contact Suggestion Email!",
                emailAddress);
    }
}
