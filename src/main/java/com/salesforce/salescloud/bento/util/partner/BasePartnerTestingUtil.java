/*
 * Wraps a Salesforce SOAP partner connection for test code: it logs in, keeps the session, and
 * offers insert, update, delete, undelete, query and polling helpers. createPartnerConnection must
 * run first, because every other method reads partnerConnection or loginResult, and both stay null
 * until a login succeeds. Each login replaces the current connection and login result and also
 * adds the connection to a list, so that cleanUpPartnerConnections can log out every session
 * opened through this object. The CRUD and query methods all act on whichever connection is
 * current.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.salesforce.salescloud.bento.util.force.WscConnector;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.UndeleteResult;
import com.sforce.soap.partner.fault.UnexpectedErrorFault;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;

import java.rmi.UnexpectedException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class BasePartnerTestingUtil {


    /**
     * Holds each connection created by createPartnerConnection, in creation order.
     * setPartnerConnection does not add to this list, so cleanup never logs out a connection set
     * that way.
     */
    List<PartnerConnection> partnerConnections = new ArrayList<>();
    /**
     * The current connection used by the CRUD and query methods. It is replaced by each login and
     * by setPartnerConnection.
     */
    PartnerConnection partnerConnection;
    /**
     * Result of the latest login. The session id and the instance and metadata URLs are read from
     * it, so it can belong to a different connection after setPartnerConnection.
     */
    LoginResult loginResult;

    protected Logger logger = LoggerFactory.getLogger(BasePartnerTestingUtil.class);

    /**
     * Default polling limit used by the single-argument waitForSObjectFromQuery.
     */
    protected final int MEDIUM_WAIT_TIME_SECONDS = 30;


    public PartnerConnection getPartnerConnection() {
        return partnerConnection;
    }

    public List<PartnerConnection> getPartnerConnections() {
        return partnerConnections;
    }

    /**
     * Cleanup - logout from all partner connections
     * @throws Exception Exception thrown by the BasePartnerTestingUtil
     */
    public void cleanUpPartnerConnections() throws Exception {
        // Only an UnexpectedErrorFault is caught inside the loop, so any other exception ends
        // cleanup early and leaves later connections logged in.
        if (getPartnerConnections().size() != 0) {
            for (PartnerConnection connection: getPartnerConnections()) {
                // Each connection is called once before logout. An UnexpectedErrorFault from
                // either call is swallowed and the loop goes on with the next connection.
                try {
                    connection.getServerTimestamp();
                    connection.logout();
                } catch (UnexpectedErrorFault fault) {
                  // ignored
                }
            }

        }
    }

    public void createPartnerConnection(String url, String username, String password, String apiVersion) throws Exception {
        // Builds the SOAP endpoint from its parts. For apiVersion "50.0", the path appended to url
        // is "/services/Soap/u/50.0/".
        partnerConnection = new PartnerConnection(WscConnector.createConnectorConfig(url + "/services/Soap/u/"  + apiVersion + "/",
                                                                                     username,
                                                                                     password));

        loginResult = partnerConnection.login(username, password);
        // The session header is set from the login that just finished, so later calls on this
        // connection reuse that session.
        partnerConnection.setSessionHeader(getSessionId());
        partnerConnections.add(partnerConnection);
    }

    public void createPartnerConnection(String url, String username, String password) throws Exception {
        // In this overload, url is passed on unchanged, so it must already be the full SOAP
        // endpoint.
        partnerConnection = new PartnerConnection(WscConnector.createConnectorConfig(url,
                                                                                     username,
                                                                                     password));

        loginResult = partnerConnection.login(username, password);
        partnerConnection.setSessionHeader(getSessionId());
        partnerConnections.add(partnerConnection);
    }

    /**
     * Only the current connection changes. loginResult, and with it getSessionId and the URL
     * getters, still reflect the last login.
     */
    public void setPartnerConnection(PartnerConnection partnerConnection) {
        this.partnerConnection = partnerConnection;
    }

    public String getInstanceUrl() {
        String domain = StringUtils.substringBetween(loginResult.getServerUrl(), "https://", "/");
        return "https://" + domain + "/";
    }

    public String getMetadataServerUrl() {
        // Drops everything after the last "/", which removes the final path segment. If there is
        // no "/", substringBeforeLast returns the input unchanged.
        return StringUtils.substringBeforeLast(loginResult.getMetadataServerUrl(), "/");
    }

    public String getSessionId() {
        return loginResult.getSessionId();
    }

    /**
     * Escapes backslashes and single quotes so the value can be used inside a quoted SOQL literal.
     */
    static String escapeSoql(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again. For example, O'Brien becomes O\'Brien.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /* CRUD operations */

    public String insert(SObject sobject) throws Exception {
        return insert(new SObject[] {sobject});
    }

    public String insert(SObject[] sobjects) throws Exception {
        SaveResult[] saveResults = partnerConnection.create(sobjects);
        // Only the first SaveResult decides the outcome: its Id is returned on success, otherwise
        // its first error message is thrown.
        if (saveResults[0].isSuccess()) {
            return saveResults[0].getId();
        }
        else {
            throw new Exception("Insertion failed! " + saveResults[0].getErrors()[0].getMessage());
        }
    }

    public String update(SObject sobject) throws Exception {
        return update(new SObject[] {sobject});
    }

    public String update(SObject[] sobjects) throws Exception{
        SaveResult[] saveResults = partnerConnection.update(sobjects);
        // Follows the same rule as insert: the first result's Id, or an exception carrying its
        // first error message.
        if (saveResults[0].isSuccess()) {
            return saveResults[0].getId();
        } else {
            throw new Exception("Update failed! " + saveResults[0].getErrors()[0].getMessage());
        }
    }

    public void delete(String idToBeDeleted) throws ConnectionException {
        delete( new String[] {idToBeDeleted});
    }

    /**
     * Failed results are only logged. A ConnectionException is printed and rethrown to the caller.
     */
    public void delete(String[] idsToBeDeleted) throws ConnectionException {
        try {
            DeleteResult[] deleteResults = partnerConnection.delete(idsToBeDeleted);
            for (int i = 0; i < deleteResults.length; i++) {
                DeleteResult deleteResult = deleteResults[i];
                if (deleteResult.isSuccess()) {
                    logger.debug("Deleted Record ID: " + deleteResult.getId());
                }
                else {
                    // Get the first error that caused the failure
                    com.sforce.soap.partner.Error[] errors = deleteResult.getErrors();
                    // A failed result is logged only when it has at least one error and a non-null
                    // Id; otherwise the failure passes silently.
                    if (errors.length > 0 && deleteResult.getId() != null) {
                        logger.error( "Error: could not delete Record ID " +
                                deleteResult.getId() + ".");
                        logger.error( "   The error reported was: (" +
                                errors[0].getStatusCode() + ") " +
                                errors[0].getMessage() + "\n");
                    }
                }
            }
        } catch (ConnectionException ce) {
            ce.printStackTrace();
            throw ce;
        }
    }

    public void deleteSObject(String objectType) {
        try {
            // Selects every record of the type with no filter. Any ConnectionException is printed
            // and swallowed, and the delete results are not inspected.
            String soqlQuery = "SELECT Id FROM " + objectType;
            QueryResult qr = getPartnerConnection().query(soqlQuery);
            SObject [] records = qr.getRecords();
            String [] ids = new String[records.length];
            for (int i = 0; i < records.length; ++i) {
                ids[i] = (String)records[i].getField("Id");
            }
            logger.debug("Deleting all objects of type: " + objectType);
            getPartnerConnection().delete(ids);
        } catch(ConnectionException ce) { ce.printStackTrace(); }
    }

    public void undelete(String idToBeUndeleted) throws ConnectionException {
        undelete(new String[] {idToBeUndeleted});
    }

    public void undelete(String[] idsToBeUndeleted) throws ConnectionException {
        try {
            UndeleteResult[] undeleteResults = partnerConnection.undelete(idsToBeUndeleted);
            for (int i = 0; i < undeleteResults.length; i++) {
                UndeleteResult undeleteResult = undeleteResults[i];
                if (undeleteResult.isSuccess()) {
                    logger.debug("Undeleted Record ID: " + undeleteResult.getId());
                }
                else {
                    // Get the first error that caused the failure
                    com.sforce.soap.partner.Error[] errors = undeleteResult.getErrors();
                    // Unlike delete, this logs a failure even when the Id is null.
                    if (errors.length > 0) {
                        logger.error( "Error: could not undelete Record ID " +
                                        undeleteResult.getId() + ".");
                        logger.error( "   The error reported was: (" +
                                        errors[0].getStatusCode() + ") " +
                                        errors[0].getMessage() + "\n");
                    }
                }
            }
        } catch (ConnectionException ce) {
            ce.printStackTrace();
            throw ce;
        }
    }

    /* Query */

    public SObject[] query(String soqlQuery) throws ConnectionException {
        // The batch size is set to 250 on every call. Only the records in this first QueryResult
        // are returned, because queryMore is not called.
        partnerConnection.setQueryOptions(250);
        QueryResult qr = partnerConnection.query(soqlQuery);
        return qr.getRecords();
    }

    public SObject waitForSObjectFromQuery(String soqlQuery) throws TimeoutException, InterruptedException, UnexpectedException, ConnectionException {
        return waitForSObjectFromQuery(soqlQuery, MEDIUM_WAIT_TIME_SECONDS, 1)[0];
    }

    public SObject[] waitForSObjectFromQuery(String soqlQuery, int timeout, int numOfRecords) throws TimeoutException, InterruptedException, UnexpectedException, ConnectionException {
        // Polls every 500 ms until the time is used up. With timeout 30, timer runs from 0 to
        // 29500, which gives 60 queries before a TimeoutException.
        for (int timer = 0; timer < timeout * 1000; timer += 500) {
            SObject[] records = query(soqlQuery);
            if(records.length == numOfRecords) {
                // The logged seconds use integer division, so a match at timer 1500 reports 1
                // second.
                logger.info(String.format("Record(s) found after %d seconds", timer / 1000));
                return records;
            } else if (records.length > numOfRecords) {
                // Getting more records than expected fails at once instead of waiting, because
                // further polling is not expected to reduce the count.
                throw new UnexpectedException("Number of records returned are greater than expected " + numOfRecords);
            } else {
                logger.debug(String.format("Waiting for record(s) to be found... (%d/%d secs)", (timer / 1000), timeout));
                Thread.sleep(500);
            }
        }
        String message = String.format("The query: \"%s\" did not return 1 record after polling for %d seconds", soqlQuery, timeout);
        throw new TimeoutException(message);
    }
}
