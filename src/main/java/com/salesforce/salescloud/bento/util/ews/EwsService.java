/*
 * Builds an EWS ExchangeService client for the Exchange 2010 SP2 schema and attaches
 * username/password web credentials when the object is constructed. EwsUtil takes this same
 * service object through getExchangeService and adds the proxy and endpoint settings.
 */
package com.salesforce.salescloud.bento.util.ews;

import com.salesforce.salescloud.bento.util.common.CredentialObject;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.credential.ExchangeCredentials;
import microsoft.exchange.webservices.data.credential.WebCredentials;

public class EwsService {

    private ExchangeService exchangeService = new ExchangeService(ExchangeVersion.Exchange2010_SP2);
    private ExchangeCredentials exchangeCredentials;

    public EwsService(String emailAddress, String password) {
        exchangeCredentials = new WebCredentials(emailAddress, password);
        exchangeService.setCredentials(exchangeCredentials);
    }

    public EwsService(CredentialObject emailCredentials) {
        // Delegates to the string constructor, so the credential object must not be null.
        this(emailCredentials.getUsername(), emailCredentials.getPassword());
    }

    public ExchangeService getExchangeService() {
        return exchangeService;
    }

}
