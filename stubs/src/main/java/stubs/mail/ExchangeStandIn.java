/*
 * Stand-in for Exchange Web Services (POST /EWS/Exchange.asmx), as EwsUtil.sendEmail calls it: the
 * CreateItem operation with MessageDisposition="SendAndSaveCopy". Basic auth is challenged and
 * checked against the Exchange mailboxes of Mailboxes; each message is kept in every recipient's
 * inbox and in the sender's SavedItemFolderId folder (sentitems). The answer is the SOAP envelope
 * the client parses, with its header; a message with no recipient gets an Error response message.
 */
package stubs.mail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.StubServer;

public final class ExchangeStandIn implements HttpHandler {

    /**
     * The header always names one fixed server version, whatever is asked; a real server reports
     * its own.
     */
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Header>"
            + "<h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"3\" MajorBuildNumber=\"0\" MinorBuildNumber=\"0\""
            + " Version=\"Exchange2010_SP2\" xmlns:h=\"http://schemas.microsoft.com/exchange/services/2006/types\"/>"
            + "</s:Header><s:Body>%s</s:Body></s:Envelope>";
    private static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        String sender = authenticatedSender(exchange);
        if (sender == null) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"stub.exchange\"");
            StubServer.send(exchange, 401, "text/plain", "401 Unauthorized");
            return;
        }
        Document request;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            StubServer.send(exchange, 400, "text/plain", "Malformed request: " + e.getMessage());
            return;
        }
        Element createItem = first(request.getDocumentElement(), "CreateItem");
        if (createItem == null) {
            StubServer.send(exchange, 500, "text/xml", String.format(ENVELOPE, "<s:Fault><faultcode>s:Client</faultcode>"
                    + "<faultstring>The stand-in serves CreateItem only.</faultstring></s:Fault>"));
            return;
        }
        String disposition = createItem.getAttribute("MessageDisposition");
        // The saved-copy folder is the first DistinguishedFolderId anywhere under CreateItem, and
        // a FolderId is not read, so the copy then goes to sentitems; EWS honours either form
        // inside SavedItemFolderId.
        Element savedFolder = first(createItem, "DistinguishedFolderId");
        String folder = savedFolder == null ? Mailboxes.SENT_ITEMS : savedFolder.getAttribute("Id");

        StringBuilder responses = new StringBuilder();
        NodeList items = createItem.getElementsByTagNameNS("*", "Message");
        for (int i = 0; i < items.getLength(); i++) {
            Element message = (Element) items.item(i);
            List<String> to = new ArrayList<>();
            // Only ToRecipients count: a message with just Cc or Bcc recipients gets
            // ErrorInvalidRecipients here, whereas Exchange sends it.
            Element toRecipients = first(message, "ToRecipients");
            NodeList addresses = toRecipients == null ? null : toRecipients.getElementsByTagNameNS("*", "EmailAddress");
            for (int j = 0; addresses != null && j < addresses.getLength(); j++) {
                to.add(addresses.item(j).getTextContent().trim());
            }
            // EWS also carries out SaveOnly and SendOnly; this stub answers them with an error.
            if (!"SendAndSaveCopy".equals(disposition)) {
                responses.append(error("ErrorInvalidOperation", "The stand-in serves MessageDisposition SendAndSaveCopy only."));
            } else if (to.isEmpty()) {
                responses.append(error("ErrorInvalidRecipients", "At least one recipient is required, but none were found."));
            } else {
                Mailboxes.get().deliver("Exchange", sender, to, text(message, "Subject"), text(message, "Body"), folder);
                responses.append("<m:CreateItemResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>"
                        + "<m:Items/></m:CreateItemResponseMessage>");
            }
        }
        StubServer.send(exchange, 200, "text/xml", String.format(ENVELOPE, "<m:CreateItemResponse xmlns:m=\"" + MESSAGES + "\""
                + " xmlns:t=\"http://schemas.microsoft.com/exchange/services/2006/types\"><m:ResponseMessages>" + responses
                + "</m:ResponseMessages></m:CreateItemResponse>"));
    }

    /** The mailbox whose Basic credentials the request carries, or null. */
    private static String authenticatedSender(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        String address = colon < 0 ? null : pair.substring(0, colon);
        return colon >= 0 && Mailboxes.get().exchangeLogin(address, pair.substring(colon + 1)) ? address : null;
    }

    private static String error(String code, String text) {
        return "<m:CreateItemResponseMessage ResponseClass=\"Error\"><m:MessageText>" + text + "</m:MessageText>"
                + "<m:ResponseCode>" + code + "</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey>"
                + "<m:Items/></m:CreateItemResponseMessage>";
    }

    private static Element first(Element parent, String localName) {
        NodeList list = parent.getElementsByTagNameNS("*", localName);
        return list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element parent, String localName) {
        Element element = first(parent, localName);
        return element == null ? null : element.getTextContent();
    }
}
