package com.salesforce.salescloud.bento.util.partner;

import com.salesforce.salescloud.bento.util.TestBaseConnector;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * This is a base class that is an extremely simple connection class extending
 * just what's needed to set up the requests for the connectors.
 */
public class SfdcBaseConnector extends TestBaseConnector {
    protected String baseUrl;
    protected String token;
    /**
     * Stored for subclasses. This class itself uses only the token.
     */
    protected String apiVersion;

    public SfdcBaseConnector(String baseUrl, String token, String apiVersion) {
        this.baseUrl = baseUrl;
        this.token = token;
        this.apiVersion = apiVersion;
    }

    @Override
    public String executeRequest(HttpRequestBase httpRequest) {
        // Every request gets the token under the OAuth scheme before being passed to the parent.
        // Sending the same request object twice adds a second header.
        httpRequest.addHeader("Authorization", String.format("OAuth %s", this.token));
        return super.executeRequest(httpRequest);
    }

}
