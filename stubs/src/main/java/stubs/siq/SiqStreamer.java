/*
 * Stand-in for the SIQ data streamer's status service: GET /siq/streamer/v{version}/org/{org}/status
 * (no auth). An org streams while it is provisioned (SiqProvisioning): 200 OK with
 * {"state":"S","error":null}; any other org gets 404 with no state and the reason in "error".
 */
package stubs.siq;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

import org.json.JSONObject;

import stubs.StubServer;

public final class SiqStreamer implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        // ["", "siq", "streamer", "v{version}", "org", "{org}", "status"]
        if (path.length != 7 || !path[4].equals("org") || !path[6].equals("status") || !"GET".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 404, "application/json", new JSONObject().put("error", "no such resource").toString());
            return;
        }
        String orgId = path[5];
        JSONObject status = new JSONObject().put("orgId", orgId).put("version", path[3].substring(1));
        if (SiqProvisioning.isProvisioned(orgId)) {
            StubServer.send(exchange, 200, "application/json", status.put("state", "S").put("error", JSONObject.NULL).toString());
        } else {
            StubServer.send(exchange, 404, "application/json",
                    status.put("state", JSONObject.NULL).put("error", "Org " + orgId + " is not provisioned").toString());
        }
    }
}
