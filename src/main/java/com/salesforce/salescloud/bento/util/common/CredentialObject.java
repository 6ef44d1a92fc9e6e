package com.salesforce.salescloud.bento.util.common;

/**
 * Plain username and password pair, fixed at construction. Either may be null.
 */
public class CredentialObject {

    private final String username;
    private final String password;

    public CredentialObject(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }
}
