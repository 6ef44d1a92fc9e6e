/*
 * Stand-in for the Ofek service, whose tenants are the orgs of the org stand-in and which runs
 * update cycles over a tenant's data:
 *   POST /ofek/oauth/token/  client_credentials token (clients and required scope from ofek/stand-in.json)
 *   GET  /ofek/api/salescloud/tenants/{org}/status?access_token=  the tenant's status and last cycle times
 * A status request that finds no cycle running starts one at the request's arrival; a cycle runs
 * for cycleSeconds and then ends. Times are UTC as yyyy-MM-dd'T'HH:mm:ss.SSSSSS; before its first
 * cycle here a tenant reports the last cycle of the settings file.
 */
package stubs.ofek;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import stubs.StubServer;
import stubs.org.RecordStore;
import stubs.siq.TokenEndpoint;

public final class OfekApi implements HttpHandler {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS").withZone(ZoneOffset.UTC);
    private static final JSONObject SETTINGS = TokenEndpoint.settings("/ofek/stand-in.json");

    private final TokenEndpoint tokens = new TokenEndpoint(SETTINGS.getJSONObject("clients"), SETTINGS.getString("scope"),
            SETTINGS.getLong("tokenSeconds"));
    /** Tenant (15-character org id) to {last cycle start, last cycle end}; the end is before the start while it runs. */
    private final Map<String, Instant[]> cycles = new HashMap<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Instant arrival = Instant.now().truncatedTo(ChronoUnit.MICROS);
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/ofek/oauth/token/")) {
            tokens.handle(exchange);
            return;
        }
        String[] parts = path.split("/");
        // ["", "ofek", "api", "salescloud", "tenants", "{org}", "status"]
        if (parts.length != 7 || !path.startsWith("/ofek/api/salescloud/tenants/") || !parts[6].equals("status")
                || !"GET".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 404, "application/json", new JSONObject().put("error", "no such resource").toString());
            return;
        }
        if (!tokens.valid(StubServer.params(exchange.getRequestURI().getRawQuery()).get("access_token"))) {
            StubServer.send(exchange, 401, "application/json", new JSONObject().put("error", "invalid_token").toString());
            return;
        }
        String tenant = parts[5].length() == 18 ? parts[5].substring(0, 15) : parts[5];
        String orgId = RecordStore.get().orgId();
        if (!orgId.startsWith(tenant) || tenant.length() != 15) {
            StubServer.send(exchange, 404, "application/json", new JSONObject().put("error", "unknown tenant " + parts[5]).toString());
            return;
        }
        Instant[] cycle;
        synchronized (cycles) {
            cycle = cycles.computeIfAbsent(tenant, t -> new Instant[] {seeded("lastCycleStart"), seeded("lastCycleEnd")});
            Instant runEnd = cycle[0].plusSeconds(SETTINGS.getLong("cycleSeconds"));
            if (cycle[1].isBefore(cycle[0]) && !arrival.isBefore(runEnd)) {
                cycle[1] = runEnd;
            }
            if (!cycle[1].isBefore(cycle[0])) {
                cycle[0] = arrival;
            }
            cycle = cycle.clone();
        }
        StubServer.send(exchange, 200, "application/json", new JSONObject().put("tenant_id", orgId)
                .put("status", "UPDATING").put("last_cycle_start_time", TIME.format(cycle[0]))
                .put("last_cycle_end_time", TIME.format(cycle[1])).toString());
    }

    private static Instant seeded(String name) {
        return LocalDateTime.parse(SETTINGS.getString(name), TIME).toInstant(ZoneOffset.UTC);
    }
}
