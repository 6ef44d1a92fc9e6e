/*
 * Performs authenticated GET requests against the org's UI API and returns each response body as a
 * reader. A session id is obtained lazily through a SOAP partner login and then reused as a bearer
 * token for every request. getJson drives the flow: executeRequest logs in when no session is
 * held, and a 401 clears the session so the retry logs in again.
 */
package com.salesforce.testutils.rest;

import com.google.common.base.Preconditions;
import com.salesforce.testutils.config.EnvironmentConfig;
import com.salesforce.testutils.config.RestApiConfig;
import com.salesforce.testutils.log.LPOPLogger;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class RestApiClient {
    private final String UI_API_BASE_URL;
    private final String SOAP_URL;
    private final String login;
    private final String password;
    /**
     * Null means not logged in; executeRequest fills it on demand and a 401 resets it.
     */
    private String sessionId = null;

    public RestApiClient(EnvironmentConfig setup, RestApiConfig config) {
        // The UI API base ends in a slash, so endpoints passed in should not start with one, or
        // the URL ends up with a double slash.
        UI_API_BASE_URL = String.format("%s/services/data/v%s/ui-api/", setup.getBaseUrl(), config.getRestVersion());
        SOAP_URL = String.format("%s/services/Soap/u/%s/", setup.getBaseUrl(), config.getSoapVersion());
        login = setup.getLogin();
        password = setup.getPassword();
    }

    public Reader getJson(String path) {
        HttpResponse response = executeRequest(path);
        // Throws IllegalArgumentException if the client returns no response or no status line.
        Preconditions.checkArgument(response != null && response.getStatusLine() != null, "Response is null");
        int code = response.getStatusLine().getStatusCode();
        // Session expired: log in again and retry once
        if (code == 401) {
            sessionId = null;
            response = executeRequest(path);
            // There is only one retry; a second 401 falls through to the check below and fails
            // there.
            code = response.getStatusLine().getStatusCode();
        }
        // Any code other than 200, redirects included, throws IllegalArgumentException carrying
        // the status code and reason phrase.
        Preconditions.checkArgument(code == 200,
                String.format("Response code is %s, reason: %s",
                        code,
                        response.getStatusLine().getReasonPhrase()));
        try {
            // The reader decodes with the platform default charset; the caller reads the body from
            // it and must close it.
            return new InputStreamReader(response.getEntity().getContent());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private HttpResponse executeRequest(String apiEndPoint) {
        // Logs in only when no session is held, so successive requests reuse one session.
        if (sessionId == null) {
            sessionId = login();
        }
        Preconditions.checkArgument(sessionId != null, "session id is null");
        // A new HTTP client is built for every request.
        CloseableHttpClient client = HttpClientBuilder.create().build();
        String url = getAbsoluteUrl(apiEndPoint);
        log("request " + url);
        HttpGet req = new HttpGet(url);
        // The SOAP session id is sent as a bearer token.
        req.addHeader("Authorization", "Bearer " + sessionId);
        try {
            return client.execute(req);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public String getAbsoluteUrl(String apiEndPoint) {
        return UI_API_BASE_URL + apiEndPoint;
    }

    private String login() {
        try {
            // Logs the login name but not the password.
            log(String.format("SOAP login as user [%s] to %s", login, SOAP_URL));
            ConnectorConfig config = new ConnectorConfig();
            config.setUsername(login);
            config.setPassword(password);
            config.setAuthEndpoint(SOAP_URL);
            // Creating the connection performs the login and fills in the session id
            new PartnerConnection(config);
            return config.getSessionId();
        } catch (ConnectionException ce) {
            log("Error while connecting to SOAP: " + ce.getMessage());
            throw new RuntimeException("Connection attempt to SOAP API failed", ce);
        }
    }

    private void log(String message) {
        LPOPLogger.log("api client: " + message);
    }
}
