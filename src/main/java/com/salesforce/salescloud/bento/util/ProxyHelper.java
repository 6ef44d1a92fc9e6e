/*
 * Reads a host:port proxy from the https_proxy system property and copies it into the JVM's
 * standard HTTP and HTTPS proxy properties.
 */
package com.salesforce.salescloud.bento.util;

import org.apache.commons.lang.StringUtils;

public class ProxyHelper {

    public static String getProxy(){
        return System.getProperties().getProperty("https_proxy");
    }

    public static String getProxyHost() {
        if (!StringUtils.isBlank(getProxy())) {
            // For "myproxy:3128" this returns "myproxy".
            return getProxy().split(":")[0];
        } else {
            throw new RuntimeException("Proxy is not set!");
        }

    }

    public static int getProxyPort() {
        if (!StringUtils.isBlank(getProxy())) {
            // For "myproxy:3128" this returns 3128, and a value with no colon throws
            // ArrayIndexOutOfBoundsException.
            return Integer.parseInt(getProxy().split(":")[1]);
        } else {
            throw new RuntimeException("Proxy is not set!");
        }
    }

    /**
     * Throws before writing anything when the proxy is unset, because getProxyHost is called
     * first.
     */
    public static void setJavaProxyProperties() {
        System.getProperties().put("http.proxyHost", getProxyHost());
        System.getProperties().put("http.proxyPort", Integer.toString(getProxyPort()));
        System.getProperties().put("https.proxyHost", getProxyHost());
        System.getProperties().put("https.proxyPort", Integer.toString(getProxyPort()));
    }
}
