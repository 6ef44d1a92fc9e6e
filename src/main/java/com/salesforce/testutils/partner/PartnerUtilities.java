/*
 * Wraps a partner SOAP connection to look up and delete records created during tests. The
 * constructor opens the connection unless told the service is unavailable, and a failed connect
 * marks the instance unavailable instead of failing construction. The isAvailable flag then
 * governs every call: when it is false, lookups return null, deletes are skipped, and connection
 * errors are only logged.
 */
package com.salesforce.testutils.partner;

import com.google.common.base.Strings;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testutils.config.EnvironmentConfig;
import com.salesforce.testutils.config.RestApiConfig;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.webutils.driver.FluentWaitUtils;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.util.stream.Stream;

import org.springframework.util.Assert;

public class PartnerUtilities {
    private EntityPartnerTestingUtil partnerTestingUtil;
    /**
     * Nothing in this class sets the flag back to true once it is false.
     */
    private boolean isAvailable = true;

    public PartnerUtilities(EnvironmentConfig setup, boolean isAvailable) {
        RestApiConfig restApiConfig = setup.getRestApiConfig();
        this.isAvailable = isAvailable;
        if(!isAvailable){
            return;
        }
        // Any exception while connecting is caught here; the instance then behaves as unavailable.
        try {
            partnerTestingUtil = new EntityPartnerTestingUtil(setup.getBaseUrl(),
                    setup.getLogin(),
                    setup.getPassword(),
                    restApiConfig.getSoapVersion());
        } catch (Exception e) {
            partnerTestingUtil = null;
            e.printStackTrace();
            this.isAvailable = false;
        }
    }

    /**
     * While available, the error is rethrown unchecked; when unavailable it is only logged and
     * printed, and the caller carries on.
     */
    private void throwException(Exception e) {
        if(isAvailable){
            throw new RuntimeException("Error in Partner utilities", e);
        }
        log("Error in partner utilities: ");
        e.printStackTrace();
    }

    private void log(String message) {
        LPOPLogger.log(String.format("Partner utilities: %s", message));
    }

    /**
     * Sleeps a fixed 5 seconds, runs the query, logs every returned id and returns the first one;
     * an empty result fails the assertion below with IllegalArgumentException. Returns null
     * without querying when unavailable.
     */
    public String verifyCreatedRecord(String query) {
        if(!isAvailable){
            return null;
        }
        log("Wait 5 sec for record to be available");
        FluentWaitUtils.sleep(5000L);
        SObject[] results;
        try {
            log("Run query: " + query);
            results = partnerTestingUtil.query(query);
        } catch (ConnectionException e) {
            throwException(e);
            return null;
        }
        // Joins the ids with ", ", so two rows log "id1, id2"; no rows logs "NULL" just before the
        // assertion fails.
        log("Found records " + Stream.of(results)
                .map(so -> so.getId())
                .reduce((k1, k2) -> k1 + ", " + k2)
                .orElse("NULL"));
        Assert.isTrue(results.length > 0, "There should be at least 1 result.");
        return results[0].getId();
    }

    /**
     * Null or empty ids are ignored; otherwise the delete is logged even when unavailable and only
     * then skipped.
     */
    public void clearCreatedRecords(String recordId) {
        if(Strings.isNullOrEmpty(recordId)){
            log("Record id is null or empty");
            return;
        }
        log("Delete record " + recordId);
        if(!isAvailable){
            return;
        }
        try {
            partnerTestingUtil.delete(new String[]{recordId});
        } catch (ConnectionException e) {
            throwException(e);
        }
    }
}
