package com.salesforce.testsupport;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

import stubs.StubServer;
import stubs.org.RecordStore;

/**
 * Starts the stand-in server once per test JVM: put {@code @ExtendWith(StandIn.class)} on a test
 * class that talks to the org or an outside service.
 */
public class StandIn implements BeforeAllCallback {

    /** The seeded user that the settings name. */
    public static final String LOGIN = "admin@stub.example";
    public static final String PASSWORD = "stub-password-1";
    public static final String API_VERSION = "58.0";

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        StubServer.start();
    }

    public static RecordStore store() {
        return RecordStore.get();
    }

    public static String url() {
        return StubServer.httpUrl();
    }
}
