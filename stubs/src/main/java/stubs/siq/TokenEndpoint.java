/*
 * Stand-in for an OAuth 2 token endpoint with the client_credentials grant, as the SIQ provisioning
 * service and Ofek each run one (each with its own clients, from its settings file): the client
 * authenticates with HTTP Basic, and the endpoint issues a new random bearer token and remembers it
 * until it expires, so that the service behind it can check the tokens it is sent.
 */
package stubs.siq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import stubs.StubServer;

public final class TokenEndpoint implements HttpHandler {

    private final Map<String, String> clients = new HashMap<>();
    private final String scope;
    private final long lifetimeSeconds;
    private final Map<String, Instant> tokens = new ConcurrentHashMap<>();

    /** Clients (id to secret), the scope a request must ask for (null for none) and the token lifetime. */
    public TokenEndpoint(JSONObject clients, String scope, long lifetimeSeconds) {
        clients.keySet().forEach(id -> this.clients.put(id, clients.getString(id)));
        this.scope = scope;
        this.lifetimeSeconds = lifetimeSeconds;
    }

    /** A settings file of the stand-ins, from the classpath. */
    public static JSONObject settings(String resource) {
        try (InputStream in = TokenEndpoint.class.getResourceAsStream(resource)) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("Settings file missing: " + resource, e);
        }
    }

    /** True for a token this endpoint issued that has not expired. */
    public boolean valid(String token) {
        Instant expiry = token == null ? null : tokens.get(token);
        return expiry != null && Instant.now().isBefore(expiry);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 405, "application/json", error("invalid_request"));
            return;
        }
        Map<String, String> form = StubServer.params(StubServer.body(exchange));
        String[] client = basicCredentials(exchange.getRequestHeaders().getFirst("Authorization"));
        if (client == null || !client[1].equals(clients.get(client[0]))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"token\"");
            StubServer.send(exchange, 401, "application/json", error("invalid_client"));
            return;
        }
        if (!"client_credentials".equals(form.get("grant_type"))) {
            StubServer.send(exchange, 400, "application/json", error("unsupported_grant_type"));
            return;
        }
        if (scope != null && !Arrays.asList(form.getOrDefault("scope", "").split(" ")).contains(scope)) {
            StubServer.send(exchange, 400, "application/json", error("invalid_scope"));
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, Instant.now().plusSeconds(lifetimeSeconds));
        JSONObject answer = new JSONObject().put("access_token", token).put("token_type", "Bearer")
                .put("expires_in", lifetimeSeconds);
        if (scope != null) {
            answer.put("scope", scope);
        }
        StubServer.send(exchange, 200, "application/json", answer.toString());
    }

    /** {id, secret} from a Basic Authorization header, or null. */
    static String[] basicCredentials(String header) {
        if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
            return null;
        }
        try {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            return colon < 0 ? null : new String[] {pair.substring(0, colon), pair.substring(colon + 1)};
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static String error(String code) {
        return new JSONObject().put("error", code).toString();
    }
}
