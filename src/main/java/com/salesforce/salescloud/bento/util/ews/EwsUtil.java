/*
 * Sends plain-text email through the ExchangeService held by an EwsService. The constructor
 * changes that shared service in place: it adds a proxy when one is configured and sets the
 * endpoint URL. Any other user of the same EwsService therefore sees these settings too. sendEmail
 * builds one message, adds each recipient and sends it, keeping a copy in the sender's mailbox.
 */
package com.salesforce.salescloud.bento.util.ews;

import com.salesforce.salescloud.bento.util.ProxyHelper;

import java.net.URI;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.WebProxy;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

import org.apache.commons.lang.StringUtils;

public class EwsUtil {

    private ExchangeService exchangeService;

    public EwsUtil(EwsService ewsService) throws Exception {
        exchangeService = ewsService.getExchangeService();
        String proxy = ProxyHelper.getProxy();
        // The proxy is applied only when ProxyHelper reports a non-blank proxy; host and port come
        // from its separate getters.
        if (StringUtils.isNotBlank(proxy)) {
            exchangeService.setWebProxy(new WebProxy(ProxyHelper.getProxyHost(), ProxyHelper.getProxyPort()));
        }
        // The endpoint is the ews.url system property, by default the Office 365 EWS URL.
        exchangeService.setUrl(new URI(System.getProperty("ews.url", "https://outlook.office365.com/EWS/Exchange.asmx")));
    }

    public void sendEmail(String subject, String body, String... toRecipients) throws Exception {
        EmailMessage msg = new EmailMessage(exchangeService);
        msg.setSubject(subject);
        msg.setBody(MessageBody.getMessageBodyFromText(body));
        // With no recipients the loop adds nothing, and sendAndSaveCopy is still called.
        for (String toRecipient : toRecipients) {
            msg.getToRecipients().add(toRecipient);
        }
        msg.sendAndSaveCopy();
    }

}
