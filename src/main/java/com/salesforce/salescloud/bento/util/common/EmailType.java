package com.salesforce.salescloud.bento.util.common;

/**
 * This enum is used to specify the type of email in case you need an email login for login purposes
 */
public enum EmailType {
    /**
     * If gmail is set up as the SSO login provider, use this setting
     */
    GMAIL,
    /**
     * If o365 is set up as the SSO login provider, use this setting
     */
    O365
}
