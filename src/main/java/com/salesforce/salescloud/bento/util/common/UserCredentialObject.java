/*
 * A mutable holder for one user's login credentials, org id, auth header and optional email login,
 * each set and read on its own. Every field stays null until its setter runs. The fields are
 * package-private, so classes in this package can reach them without the accessors.
 */
package com.salesforce.salescloud.bento.util.common;

public class UserCredentialObject {
    CredentialObject credentialObject;
    String orgId;
    String authHeader;

    EmailCredentialObject emailCredentials;

    /**
     * Builds a new CredentialObject on each call, replacing any earlier one.
     */
    public void setCredentialObject(String username, String password){
        this.credentialObject = new CredentialObject(username, password);
    }

    public CredentialObject getCredentialObject(){
        return this.credentialObject;
    }

    public void setOrgId(String newOrgId){
        this.orgId = newOrgId;
    }

    public void setAuthHeader(String newAuthHeader){
        this.authHeader = newAuthHeader;
    }

    public void setEmailCredentialObject(EmailCredentialObject newEmailCredential){
        this.emailCredentials = newEmailCredential;
    }

    public String getOrgId(){
        return this.orgId;
    }

    public String getAuthHeader(){
        return this.authHeader;
    }

    public EmailCredentialObject getEmailCredentialObject(){
        return this.emailCredentials;
    }
}
