/*
 * Checks RestApiClient.getJson against the REST routes. Reading the seeded login user's record
 * must return JSON whose Username field equals LOGIN, and a path to an id that no record has must
 * throw IllegalArgumentException naming the 404 status.
 */
package com.salesforce.testutils.rest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eclipsesource.json.Json;
import com.salesforce.testsupport.StandIn;
import com.salesforce.testutils.config.EnvironmentConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class RestApiClientTest {

    /**
     * Builds a client from the seeded user's settings; JsonClientTest reuses it, so both tests log
     * in the same way.
     */
    static RestApiClient client() {
        EnvironmentConfig setup = EnvironmentConfig.setup(StandIn.url(), StandIn.LOGIN, StandIn.PASSWORD);
        return new RestApiClient(setup, setup.getRestApiConfig());
    }

    @Test
    void getJsonReadsARecordOrFailsOnAnotherStatus() throws Exception {
        String id = StandIn.store().userByName(StandIn.LOGIN).id();
        RestApiClient client = client();
        String username = Json.parse(client.getJson("records/" + id + "?fields=User.Username")).asObject()
                .get("fields").asObject().get("Username").asObject().getString("value", null);
        assertEquals(StandIn.LOGIN, username);

        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> client.getJson("records/001000000000000AAA"));
        assertTrue(e.getMessage().contains("404"), e.getMessage());
    }
}
