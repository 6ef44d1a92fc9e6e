/*
 * Tests building a permission set with the fluent builder, updating it through the same builder,
 * looking it up by name, assigning it to the logged-in user and adding object permissions on
 * Account. The builder keeps its fields between calls, so updatePermissionSet after
 * makePermissionSet changes the saved set with that id.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.salesforce.salescloud.bento.util.partner.PermissionSetTestingUtil.PermissionSetBuilder;
import com.salesforce.testsupport.StandIn;
import com.sforce.soap.partner.sobject.SObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class PermissionSetTestingUtilTest {

    @Test
    void buildsAssignsAndGrantsPermissionSets() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        PermissionSetTestingUtil permissionSets = new PermissionSetTestingUtil(entity);
        String name = "Stub_Reports_" + System.nanoTime();
        // Setters return the builder so calls chain; setUserPermission takes the PermissionSet
        // field name as it stands.
        PermissionSetBuilder builder = new PermissionSetBuilder().setName(name).setLabel("Reports")
                .setDescription("Runs reports").setUserPermission("PermissionsRunReports", true);
        String id = builder.makePermissionSet();
        // Only the changed label and permission are set before the update; the saved record then
        // shows the new label and false.
        builder.setLabel("Reports and dashboards").setUserPermission("PermissionsRunReports", false).updatePermissionSet();
        SObject saved = entity.query("SELECT Label, PermissionsRunReports FROM PermissionSet WHERE Id = '" + id + "'")[0];
        assertEquals("Reports and dashboards", saved.getField("Label"));
        assertEquals("false", saved.getField("PermissionsRunReports"));

        SObject found = permissionSets.getPermissionSet(name);
        assertEquals(id, found.getId());
        // A set made here has no namespace prefix.
        assertNull(found.getField("NamespacePrefix"));
        // An unknown name throws rather than returning null.
        assertThrows(Exception.class, () -> permissionSets.getPermissionSet("No_Such_Set"));

        String user = entity.query("SELECT Id FROM User WHERE Username = '" + LOGIN + "'")[0].getId();
        // The returned id is that of the PermissionSetAssignment row for this user and set.
        String assignment = permissionSets.assignPermissonSetToUser(name, user);
        assertEquals(assignment, entity.query("SELECT Id FROM PermissionSetAssignment WHERE AssigneeId = '" + user
                + "' AND PermissionSetId = '" + id + "'")[0].getId());
        // Assigning the same set again returns null, as the user already holds it.
        assertNull(permissionSets.assignPermissonSetToUser(name, user));

        // After CRUD is added on Account, the ObjectPermissions row for the set has
        // PermissionsDelete true.
        permissionSets.addCrudOnEntity("Account", id);
        assertEquals("true", entity.query("SELECT PermissionsDelete FROM ObjectPermissions WHERE ParentId = '" + id
                + "' AND SObjectType = 'Account'")[0].getField("PermissionsDelete"));
    }
}
