/*
 * Pairs an email provider type with a CredentialObject built from an address and password. The
 * credentials can be read or replaced later, but the type is set only by the constructor.
 */
package com.salesforce.salescloud.bento.util.common;

public class EmailCredentialObject {

    private EmailType emailType;
    private CredentialObject credentialObject;

    public EmailCredentialObject(EmailType emailType, String emailAddress, String emailPassword) {
        this.emailType = emailType;
        this.credentialObject = new CredentialObject(emailAddress, emailPassword);
    }
        public void setCredentialObject(CredentialObject credentialObject){
            this.credentialObject = credentialObject;
        }

        public CredentialObject getCredentialObject(){
            return this.credentialObject;
        }
}
