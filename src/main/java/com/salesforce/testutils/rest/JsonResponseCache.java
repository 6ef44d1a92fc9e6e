/*
 * Process-wide map from absolute request URL to parsed JSON; entries are never removed, and both
 * methods are synchronized on the class.
 */
package com.salesforce.testutils.rest;

import com.eclipsesource.json.JsonValue;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class JsonResponseCache {
    private static final Map<String, JsonValue> cache = new ConcurrentHashMap<>();

    public static synchronized void add(String request, JsonValue response) {
        cache.put(request, response);
    }

    public static synchronized JsonValue get(String request) {
        return cache.get(request);
    }
}
