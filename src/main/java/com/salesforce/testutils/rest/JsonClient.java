/*
 * Fetches JSON from the UI API through RestApiClient and caches the parsed results by absolute
 * URL. getJson first checks the shared cache, then tries the live request, and falls back to a
 * caller-supplied reader if that request fails. Whatever it parses is stored, so later calls for
 * the same URL skip the network.
 */
package com.salesforce.testutils.rest;

import com.eclipsesource.json.Json;
import com.eclipsesource.json.JsonValue;
import com.google.common.base.Preconditions;
import com.salesforce.testutils.log.LPOPLogger;

import java.io.IOException;
import java.io.Reader;

public class JsonClient {
    private final RestApiClient apiClient;

    public JsonClient(RestApiClient apiClient) {
        this.apiClient = apiClient;
    }

    public JsonValue getJson(String requestUrl, Reader backupFile) {
        // The cache key is the full URL, so the same relative path against different base URLs is
        // cached separately.
        String key = apiClient.getAbsoluteUrl(requestUrl);
        if(JsonResponseCache.get(key) != null){
            LPOPLogger.log(String.format("Get json for url [%s] from cache", key));
            return JsonResponseCache.get(key);
        }
        Reader json = null;
        // Any failure of the live call, including a non-200 response, is printed and leads to the
        // fallback path.
        try{
            json = apiClient.getJson(requestUrl);
        } catch (Exception e){
            e.printStackTrace();
        }
        if(json == null){
            LPOPLogger.log("Attempt to use json file instead REST API");
            // With no fallback reader this throws NullPointerException carrying the given message.
            Preconditions.checkNotNull(backupFile, "json file does not exist");
            json = backupFile;
        }
        return parse(json, key);
    }

    private JsonValue parse(Reader json, String key) {
        try {
            JsonValue res = Json.parse(json);
            // Content read from the backup file is cached under the live URL as well, and is
            // served for that URL for the rest of the run.
            JsonResponseCache.add(key, res);
            return res;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
