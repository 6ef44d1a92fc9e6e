/*
 * Checks that JsonClient keeps the first answer for a path and serves it again after the record
 * changes, and that it reads the given backup reader when no record has the id.
 */
package com.salesforce.testutils.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.eclipsesource.json.JsonValue;
import com.salesforce.testsupport.StandIn;

import java.io.StringReader;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class JsonClientTest {

    private static String name(JsonValue record) {
        return record.asObject().get("fields").asObject().get("Name").asObject().getString("value", null);
    }

    @Test
    void getJsonCachesByUrlAndFallsBackToTheBackupFile() {
        JsonClient client = new JsonClient(RestApiClientTest.client());
        String id = StandIn.store().insert("Account", Map.of("Name", "Cached"), null).id();
        String path = "records/" + id + "?fields=Account.Name";
        assertEquals("Cached", name(client.getJson(path, null)));
        // The rename goes straight into the record store, so a second getJson that still reads
        // Cached shows the answer came from the cache.
        StandIn.store().update(id, Map.of("Name", "Renamed"), null);
        assertEquals("Cached", name(client.getJson(path, null)));

        JsonValue backup = client.getJson("records/001000000000000AAA",
                new StringReader("{\"fields\":{\"Name\":{\"value\":\"From file\"}}}"));
        assertEquals("From file", name(backup));
    }
}
