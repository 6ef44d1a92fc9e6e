package com.salesforce.salescloud.bento.util.google;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.gmail.Gmail;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Builds an authorised Gmail client from an OAuth client-secret file, without a browser: the file
 * carries the mailbox's refresh token beside the client id and secret. The token URL is the file's
 * token_uri, the Gmail root URL its root_url; the system properties gmail.token.url and
 * gmail.root.url win over both.
 */
public class GoogleService {

    private static final String APPLICATION_NAME = "Bento Gmail Client";
    private static final JsonFactory JSON_FACTORY = JacksonFactory.getDefaultInstance();

    /**
     * @param clientSecretPath a classpath resource when it starts with '/' and is found there,
     *                         otherwise a file path
     */
    public Gmail getGmailService(String clientSecretPath) throws IOException {
        HttpTransport transport = new NetHttpTransport();
        GoogleClientSecrets.Details details;
        try (InputStream in = open(clientSecretPath)) {
            details = GoogleClientSecrets.load(JSON_FACTORY, new InputStreamReader(in, StandardCharsets.UTF_8)).getDetails();
        }
        String tokenUrl = System.getProperty("gmail.token.url", details.getTokenUri());
        String rootUrl = System.getProperty("gmail.root.url", (String) details.getOrDefault("root_url", Gmail.DEFAULT_ROOT_URL));

        Credential credential = new Credential.Builder(BearerToken.authorizationHeaderAccessMethod())
                .setTransport(transport)
                .setJsonFactory(JSON_FACTORY)
                .setTokenServerUrl(new GenericUrl(tokenUrl))
                .setClientAuthentication(new ClientParametersAuthentication(details.getClientId(), details.getClientSecret()))
                .build()
                .setRefreshToken((String) details.get("refresh_token"));

        return new Gmail.Builder(transport, JSON_FACTORY, credential)
                .setRootUrl(rootUrl)
                .setApplicationName(APPLICATION_NAME)
                .build();
    }

    private static InputStream open(String path) throws IOException {
        InputStream in = path.startsWith("/") ? GoogleService.class.getResourceAsStream(path) : null;
        return in != null ? in : new FileInputStream(path);
    }
}
