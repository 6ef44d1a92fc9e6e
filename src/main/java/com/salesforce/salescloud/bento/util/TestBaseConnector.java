package com.salesforce.salescloud.bento.util;

import com.google.api.client.auth.oauth2.AuthorizationCodeTokenRequest;
import com.google.api.client.auth.oauth2.TokenResponse;
import com.google.api.client.http.BasicAuthentication;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.jackson2.JacksonFactory;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for connectors, with helpers for HTTP requests and OAuth tokens that honour the https_proxy
 * system property.
 */
public abstract class TestBaseConnector {

    private static final Logger logger = LoggerFactory.getLogger(TestBaseConnector.class);


    /**
     * @return Instance of HTTPClient with properties of HTTP proxy if necessary.
     */
    protected CloseableHttpClient buildHttpClient() {

        String proxy = ProxyHelper.getProxy();

        // If proxy property isn't set then return client with no proxy
        if (StringUtils.isBlank(proxy)) {
            return HttpClientBuilder.create().build();
        }

        logger.info(String.format("Using HTTP Proxy: %s", proxy));
        // HttpHost.create parses the whole proxy string itself, unlike buildTokenRequest, which
        // splits host and port through ProxyHelper.
        RequestConfig requestConfig = RequestConfig.custom()
                .setProxy(HttpHost.create(proxy))
                .build();
        return HttpClientBuilder
                .create()
                .setDefaultRequestConfig(requestConfig)
                .build();
    }

    /**
     * Helper to construct a token request with the client_credentials grant type,
     * using the HTTP proxy if one is set.
     */
    protected AuthorizationCodeTokenRequest buildTokenRequest(String tokenEndpoint, String clientId, String clientSecret) throws Exception {
        // The proxy branch wraps the same host and port in a java.net.Proxy of type HTTP for
        // NetHttpTransport.
        AuthorizationCodeTokenRequest tokenRequest;
        if (!StringUtils.isBlank(ProxyHelper.getProxy())) {
            logger.info("Building token request with Proxy");
            SocketAddress address = new InetSocketAddress(ProxyHelper.getProxyHost(), ProxyHelper.getProxyPort());
            Proxy proxy = new Proxy(Proxy.Type.HTTP, address);
            tokenRequest =
                    new AuthorizationCodeTokenRequest(
                            new NetHttpTransport.Builder().setProxy(proxy).build(),
                            new JacksonFactory(),
                            new GenericUrl(tokenEndpoint),
                            clientId);
        } else {
            tokenRequest = new AuthorizationCodeTokenRequest(
                    new NetHttpTransport(),
                    new JacksonFactory(),
                    new GenericUrl(tokenEndpoint),
                    clientId
            );
        }

        // The client id and secret go in an HTTP Basic header. Setting the grant type to
        // client_credentials replaces the authorization code flow's grant, so no code is sent.
        tokenRequest.setClientAuthentication(new BasicAuthentication(clientId, clientSecret));
        tokenRequest.setGrantType("client_credentials");
        return tokenRequest;
    }


    /**
     * this helper executes HTTP requests
     *
     * @return the response body, or the status code if the status is unexpected or there is no body
     */
    protected String executeRequest(HttpRequestBase httpRequest) {
        try (CloseableHttpClient client = buildHttpClient()) {
            HttpResponse response = client.execute(httpRequest);
            int statusCode = response.getStatusLine().getStatusCode();

            // Only 200 through 207 count as success. Any other status, such as 302 or 404, is
            // logged and returned as its number in text, such as "404", in place of a body.
            if (statusCode < 200 || statusCode > 207) {
                logger.error(String.format("Unexpected response status: %s", statusCode ));
                return String.valueOf(statusCode);
            }

            // A successful response with no entity returns its status as text, for example "204".
            return !(response.getEntity() == null) ? EntityUtils.toString(response.getEntity()) : String.valueOf(response.getStatusLine().getStatusCode());

        } catch (Exception e) {
            // Any execution or body-reading failure is rethrown unchecked, with the original as
            // the cause.
            throw new RuntimeException(e);
        }
    }

    /**
     * Request an token with specified grant type client_credentials.
     *
     * @return the access token as a string value.
     */
    protected String requestAccessToken(String tokenEndpoint, String clientId, String clientSecret) throws Exception {
        // Errors from building the request, such as a proxy port that is not a number, happen
        // before the try block and propagate unwrapped.
        AuthorizationCodeTokenRequest tokenRequest = buildTokenRequest(tokenEndpoint, clientId, clientSecret);

        try {
            TokenResponse response = tokenRequest.execute();
            return response.getAccessToken();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * Request an token by executing the given token request.
     *
     * @return the access token as a string value.
     */
    protected String requestAccessToken(AuthorizationCodeTokenRequest authorizationCodeTokenRequest) {
        try {
            TokenResponse response = authorizationCodeTokenRequest.execute();
            return response.getAccessToken();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * this helper converts an object to JSON string
     *
     * @return {@link ObjectMapper#writeValueAsString(Object)} as a string value.
     */
    protected String toJson(Object object) throws IOException {
        // Uses the codehaus Jackson 1 mapper, creating a new one on every call.
        return new ObjectMapper().writeValueAsString(object);
    }

}
