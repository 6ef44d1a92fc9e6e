/*
 * Builds a ConnectorConfig for the Salesforce WSC SOAP client with the login username, password
 * and auth endpoint. It adds an HTTP proxy only when ProxyHelper reports a non-blank one.
 * MetadataTestingUtil builds on this config, then sets the service endpoint and session itself.
 */
package com.salesforce.salescloud.bento.util.force;

import com.salesforce.salescloud.bento.util.ProxyHelper;
import com.sforce.ws.ConnectorConfig;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WscConnector {
    private static final Logger logger = LoggerFactory.getLogger(WscConnector.class);

    public static ConnectorConfig createConnectorConfig(String url, String username, String password) {
        ConnectorConfig config = new ConnectorConfig();
        config.setUsername(username);
        config.setPassword(password);
        config.setAuthEndpoint(url);

        if (!StringUtils.isBlank(ProxyHelper.getProxy())) {
            logger.info(String.format("Using HTTP Proxy: %s", ProxyHelper.getProxy()));
            config.setProxy(ProxyHelper.getProxyHost(), ProxyHelper.getProxyPort());
        }
        return config;
    }
}
