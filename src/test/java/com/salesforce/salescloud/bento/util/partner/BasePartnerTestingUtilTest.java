/*
 * Tests the connection handling and basic record operations shared by the partner helpers, using
 * EntityPartnerTestingUtil as the concrete helper. One test covers login by base URL and by full
 * SOAP URL, the list of connections the helper keeps and logging them out. The others cover
 * insert, update, delete, undelete, query and the polling wait on a query, using the custom
 * Widget__c and Gadget__c objects.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.testsupport.StandIn;
import com.sforce.soap.partner.fault.LoginFault;
import com.sforce.soap.partner.fault.MalformedQueryFault;
import com.sforce.soap.partner.fault.UnexpectedErrorFault;
import com.sforce.soap.partner.sobject.SObject;

import java.rmi.UnexpectedException;
import java.util.concurrent.TimeoutException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

import stubs.StubServer;

@ExtendWith(StandIn.class)
class BasePartnerTestingUtilTest {

    /**
     * Builds an unsaved Widget__c with only its Name set.
     */
    private static SObject widget(String name) {
        SObject widget = new SObject("Widget__c");
        widget.setField("Name", name);
        return widget;
    }

    @Test
    void connectsByUrlAndByFullSoapUrlAndLogsEverySessionOut() throws Exception {
        EntityPartnerTestingUtil util = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        String firstSession = util.getSessionId();
        // The instance URL ends with a slash, while the metadata URL is services/Soap/m followed
        // by the API version.
        assertEquals(StubServer.httpsUrl() + "/", util.getInstanceUrl());
        assertEquals(StubServer.httpsUrl() + "/services/Soap/m/" + API_VERSION, util.getMetadataServerUrl());

        // A second login by the full partner SOAP URL, trailing slash included, adds a new
        // connection with a new session rather than replacing the first.
        util.createPartnerConnection(StandIn.url() + "/services/Soap/u/" + API_VERSION + "/", LOGIN, PASSWORD);
        assertNotEquals(firstSession, util.getSessionId());
        assertEquals(2, util.getPartnerConnections().size());
        // The connection in use is the latest one added.
        assertEquals(util.getPartnerConnections().get(1), util.getPartnerConnection());
        assertEquals(0, util.query("SELECT Id FROM Account WHERE Name = 'no such account'").length);

        // Every connection still listed after cleanup must refuse calls with UnexpectedErrorFault.
        util.cleanUpPartnerConnections();
        for (com.sforce.soap.partner.PartnerConnection connection : util.getPartnerConnections()) {
            assertThrows(UnexpectedErrorFault.class, connection::getServerTimestamp);
        }
        // A bad password fails in the constructor, which logs in at once.
        assertThrows(LoginFault.class, () -> new EntityPartnerTestingUtil(StandIn.url(), LOGIN, "wrong-password", API_VERSION));
    }

    @Test
    void insertUpdateDeleteUndeleteAndQuery() throws Exception {
        EntityPartnerTestingUtil util = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        String id = util.insert(widget("first widget"));
        SObject change = widget("renamed widget");
        change.setId(id);
        assertEquals(id, util.update(change));
        // Lower-case keywords and the first 15 characters of the id still find the row.
        SObject[] rows = util.query("select id, name from widget__c where Id = '" + id.substring(0, 15) + "'");
        assertEquals(1, rows.length);
        assertEquals("renamed widget", rows[0].getField("Name"));

        util.delete(id);
        assertEquals(0, util.query("SELECT Id FROM Widget__c WHERE Id = '" + id + "'").length);
        // Updating a deleted record fails with a message starting "Update failed! ".
        Exception failed = assertThrows(Exception.class, () -> util.update(change));
        assertTrue(failed.getMessage().startsWith("Update failed! "), failed.getMessage());
        util.undelete(id);
        // The restored row is read through the polling wait rather than a single query.
        assertEquals(id, util.waitForSObjectFromQuery("SELECT Id FROM Widget__c WHERE Name = 'renamed widget'").getId());
        // A WHERE clause joined by OR is rejected here with MalformedQueryFault.
        assertThrows(MalformedQueryFault.class, () -> util.query("SELECT Id FROM Widget__c WHERE Name = 'x' OR Name = 'y'"));
    }

    @Test
    void deleteSObjectEmptiesTheTypeAndWaitingCountsRows() throws Exception {
        EntityPartnerTestingUtil util = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        String soql = "SELECT Id FROM Gadget__c";
        util.insert(new SObject[] {new SObject("Gadget__c"), new SObject("Gadget__c")});
        // With two rows present, the wait with last argument 2 returns both, while last argument 1
        // throws UnexpectedException; with no rows at all the wait times out instead.
        assertEquals(2, util.waitForSObjectFromQuery(soql, 1, 2).length);
        assertThrows(UnexpectedException.class, () -> util.waitForSObjectFromQuery(soql, 1, 1));

        // Deletes every Gadget__c, so the next wait finds no rows and throws TimeoutException.
        util.deleteSObject("Gadget__c");
        assertThrows(TimeoutException.class, () -> util.waitForSObjectFromQuery(soql, 1, 1));
    }
}
