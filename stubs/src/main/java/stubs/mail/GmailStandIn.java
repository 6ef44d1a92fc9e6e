/*
 * Stand-in for Gmail as GoogleService and Messages use it, both under /gmail/:
 * - Google's OAuth token endpoint (POST /gmail/oauth2/token, grant_type=refresh_token with the
 *   client id and secret in the form), checked against the Gmail accounts of Mailboxes; the access
 *   token it issues stands for that account's mailbox;
 * - the Gmail API's POST /gmail/v1/users/{userId}/messages/send (root URL = this server): a Bearer
 *   token, a gzipped JSON body whose "raw" is the base64url RFC 2822 message. The message is parsed
 *   and kept as sent by the token's mailbox; 400 when raw is missing or unreadable, 401 for a bad token.
 */
package stubs.mail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message.RecipientType;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubServer;

public final class GmailStandIn implements HttpHandler {

    public static final String TOKEN_PATH = "/gmail/oauth2/token";
    private static final String SEND_PATH = "^/gmail/v1/users/([^/]+)/messages/send$";

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = StubServer.body(exchange);
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "application/json", error(405, "Method not allowed"));
        } else if (path.equals(TOKEN_PATH)) {
            token(exchange, StubServer.params(body));
        } else if (path.matches(SEND_PATH)) {
            send(exchange, path.replaceAll(SEND_PATH, "$1"), body);
        } else {
            StubServer.send(exchange, 404, "application/json", error(404, "Not Found"));
        }
    }

    private static void token(HttpExchange exchange, Map<String, String> form) throws IOException {
        if (!"refresh_token".equals(form.get("grant_type"))) {
            StubServer.send(exchange, 400, "application/json", "{\"error\":\"unsupported_grant_type\"}");
            return;
        }
        String token = Mailboxes.get().gmailToken(form.get("client_id"), form.get("client_secret"), form.get("refresh_token"));
        if (token == null) {
            StubServer.send(exchange, 400, "application/json",
                    "{\"error\":\"invalid_grant\",\"error_description\":\"Bad client or refresh token.\"}");
            return;
        }
        StubServer.send(exchange, 200, "application/json",
                new JSONObject().put("access_token", token).put("token_type", "Bearer").put("expires_in", 3599).toString());
    }

    private static void send(HttpExchange exchange, String userId, String body) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String mailbox = auth != null && auth.startsWith("Bearer ") ? Mailboxes.get().mailboxOfGmailToken(auth.substring(7).trim()) : null;
        if (mailbox == null) {
            StubServer.send(exchange, 401, "application/json", error(401, "Invalid Credentials"));
            return;
        }
        if (!userId.equals("me") && !userId.equalsIgnoreCase(mailbox)) {
            StubServer.send(exchange, 403, "application/json", error(403, "Delegation denied for " + mailbox));
            return;
        }
        List<String> to = new ArrayList<>();
        String subject;
        String text;
        try {
            byte[] raw = Base64.getUrlDecoder().decode(new JSONObject(body).getString("raw").trim());
            MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(raw));
            // Only To recipients count, so a message with just Cc or Bcc recipients gets a 400
            // here, whereas Gmail sends it.
            Address[] recipients = message.getRecipients(RecipientType.TO);
            for (int i = 0; recipients != null && i < recipients.length; i++) {
                to.add(((InternetAddress) recipients[i]).getAddress());
            }
            subject = message.getSubject();
            text = String.valueOf(message.getContent()).trim();
        } catch (JSONException | IllegalArgumentException | IOException | javax.mail.MessagingException e) {
            StubServer.send(exchange, 400, "application/json", error(400, "Invalid value for raw: " + e.getMessage()));
            return;
        }
        if (to.isEmpty()) {
            StubServer.send(exchange, 400, "application/json", error(400, "Recipient address required"));
            return;
        }
        Mailboxes.Mail mail = Mailboxes.get().deliver("Gmail", mailbox, to, subject, text, Mailboxes.SENT_ITEMS);
        StubServer.send(exchange, 200, "application/json", new JSONObject().put("id", mail.id).put("threadId", mail.id)
                .put("labelIds", new JSONArray().put("SENT")).toString());
    }

    /**
     * Error bodies carry only code and message; Google's API errors also carry an errors list and
     * a status.
     */
    private static String error(int code, String message) {
        return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message)).toString();
    }
}
