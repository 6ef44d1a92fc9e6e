/*
 * Stand-in for the SIQ provisioning service and its token endpoint: the orgs provisioned for SIQ
 * (at start, the org of the org stand-in), the latest status event each org was sent, and their
 * removal. Every call carries a token from TOKENS in the query parameter "token". Clients and
 * token lifetime come from siq/stand-in.json. The streamer and the SIQ API ask here which orgs are
 * provisioned.
 *   GET    /siq/provisioning/clients?token=        the provisioned orgs and their latest status
 *   POST   /siq/provisioning/client/{org}/status   stores the posted JSON object as the org's status
 *   DELETE /siq/provisioning/client/{org}          removes the org (404 when it is not provisioned)
 */
package stubs.siq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.StubServer;
import stubs.org.RecordStore;

public final class SiqProvisioning implements HttpHandler {

    static final JSONObject SETTINGS = TokenEndpoint.settings("/siq/stand-in.json");

    /** The token endpoint of the provisioning service, at /siq/oauth/token. */
    public static final TokenEndpoint TOKENS = new TokenEndpoint(SETTINGS.getJSONObject("provisioningClients"),
            null, SETTINGS.getLong("tokenSeconds"));

    /** Provisioned orgs by their 15-character id: the org id as first sent, and its latest status event. */
    private static final Map<String, Object[]> CLIENTS = new LinkedHashMap<>();

    static {
        String orgId = RecordStore.get().orgId();
        CLIENTS.put(key(orgId), new Object[] {orgId, null});
    }

    static String key(String orgId) {
        return orgId != null && orgId.length() == 18 ? orgId.substring(0, 15) : orgId;
    }

    /** True while the org (15 or 18 characters) is provisioned. */
    public static synchronized boolean isProvisioned(String orgId) {
        return CLIENTS.containsKey(key(orgId));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String token = StubServer.params(exchange.getRequestURI().getRawQuery()).get("token");
        if (!TOKENS.valid(token)) {
            StubServer.send(exchange, 401, "application/json", new JSONObject().put("error", "invalid_token").toString());
            return;
        }
        String[] path = exchange.getRequestURI().getPath().substring("/siq/provisioning/".length()).split("/");
        String method = exchange.getRequestMethod();
        synchronized (SiqProvisioning.class) {
            if (path.length == 1 && path[0].equals("clients") && method.equals("GET")) {
                JSONArray clients = new JSONArray();
                CLIENTS.values().forEach(c -> clients.put(new JSONObject().put("orgId", c[0])
                        .put("lastStatus", c[1] == null ? JSONObject.NULL : c[1])));
                StubServer.send(exchange, 200, "application/json", new JSONObject().put("clients", clients).toString());
            } else if (path.length == 3 && path[0].equals("client") && path[2].equals("status") && method.equals("POST")) {
                JSONObject status;
                try {
                    status = new JSONObject(StubServer.body(exchange));
                } catch (JSONException e) {
                    StubServer.send(exchange, 400, "application/json", new JSONObject().put("error", e.getMessage()).toString());
                    return;
                }
                Object[] client = CLIENTS.computeIfAbsent(key(path[1]), k -> new Object[] {path[1], null});
                client[1] = status;
                StubServer.send(exchange, 200, "application/json", status.toString());
            } else if (path.length == 2 && path[0].equals("client") && method.equals("DELETE")) {
                if (CLIENTS.remove(key(path[1])) == null) {
                    StubServer.send(exchange, 404, "application/json", new JSONObject().put("error", "unknown client " + path[1]).toString());
                } else {
                    StubServer.send(exchange, 204, null, null);
                }
            } else {
                StubServer.send(exchange, 404, "application/json", new JSONObject().put("error", "no such resource").toString());
            }
        }
    }
}
