/*
 * Stand-in for the mail stores behind Exchange and Gmail: the accounts that may send (their
 * Exchange passwords, their Gmail clients and refresh tokens, read from mail-sauce-accounts.json)
 * and one mailbox per address, with folders, holding every message the Exchange and Gmail
 * stand-ins were sent. A message lands in each recipient's inbox and in the sender's sent items.
 */
package stubs.mail;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Mailboxes {

    public static final String ACCOUNTS = "/mail-sauce-accounts.json";
    public static final String INBOX = "inbox";
    public static final String SENT_ITEMS = "sentitems";

    /** One kept message; {@code via} names the service it was sent through. */
    public static final class Mail {
        public final String id = UUID.randomUUID().toString().replace("-", "");
        public final String via;
        public final String from;
        public final List<String> to;
        public final String subject;
        public final String body;

        Mail(String via, String from, List<String> to, String subject, String body) {
            this.via = via;
            this.from = from;
            this.to = List.copyOf(to);
            this.subject = subject;
            this.body = body;
        }

        @Override
        public String toString() {
            return via + " mail " + id + " from " + from + " to " + to + ": \"" + subject + "\"";
        }
    }

    private static Mailboxes instance;

    private final JSONObject accounts;
    private final Map<String, Map<String, List<Mail>>> boxes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, String> gmailTokens = new TreeMap<>();

    private Mailboxes() {
        accounts = accounts();
    }

    public static synchronized Mailboxes get() {
        if (instance == null) {
            instance = new Mailboxes();
        }
        return instance;
    }

    /** The accounts file, shared with the Sauce stand-in. */
    public static JSONObject accounts() {
        try (InputStream in = Mailboxes.class.getResourceAsStream(ACCOUNTS)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Accounts file missing: " + ACCOUNTS, e);
        }
    }

    /** Whether the Exchange mailbox exists and has this password. */
    public boolean exchangeLogin(String address, String password) {
        JSONObject exchange = accounts.getJSONObject("exchange");
        return address != null && exchange.has(address) && exchange.getString(address).equals(password);
    }

    /** A new access token for the Gmail mailbox whose client and refresh token these are, or null. */
    public synchronized String gmailToken(String clientId, String clientSecret, String refreshToken) {
        JSONArray gmail = accounts.getJSONArray("gmail");
        for (int i = 0; i < gmail.length(); i++) {
            JSONObject account = gmail.getJSONObject(i);
            if (account.getString("client_id").equals(clientId) && account.getString("client_secret").equals(clientSecret)
                    && account.getString("refresh_token").equals(refreshToken)) {
                String token = "ya29.stub-" + UUID.randomUUID().toString().replace("-", "");
                gmailTokens.put(token, account.getString("address"));
                return token;
            }
        }
        return null;
    }

    /** The mailbox an access token was issued for, or null. */
    public synchronized String mailboxOfGmailToken(String token) {
        return token == null ? null : gmailTokens.get(token);
    }

    /** Keeps the message in each recipient's inbox and in the sender's given folder. */
    public synchronized Mail deliver(String via, String from, List<String> to, String subject, String body, String sentFolder) {
        Mail mail = new Mail(via, from, to, subject, body);
        for (String recipient : to) {
            folder(recipient, INBOX).add(mail);
        }
        folder(from, sentFolder).add(mail);
        System.out.println("[mail] kept " + mail);
        return mail;
    }

    /** The messages of one folder of one mailbox (empty when there are none), oldest first. */
    public synchronized List<Mail> messages(String address, String folder) {
        return List.copyOf(folder(address, folder));
    }

    private List<Mail> folder(String address, String folder) {
        return boxes.computeIfAbsent(address, a -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER))
                .computeIfAbsent(folder, f -> new ArrayList<>());
    }
}
