/*
 * Looks up permission sets by name, assigns them to users, grants full CRUD on an object, and
 * builds or updates permission sets, all through the partner helper. The helper is stored in a
 * static field by the constructor, so the static nested builder uses whichever helper the latest
 * constructor received, and an instance must be constructed before any builder saves. Assignment
 * resolves the set's id first, then inserts a PermissionSetAssignment, treating a duplicate as
 * already assigned.
 */
package com.salesforce.salescloud.bento.util.partner;

import com.sforce.soap.partner.sobject.SObject;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PermissionSetTestingUtil {
    private static final Logger logger = LoggerFactory.getLogger(PermissionSetTestingUtil.class);

    /**
     * Static so the nested builder can reach it; each new instance replaces the helper for all
     * instances and builders.
     */
    private static EntityPartnerTestingUtil partnerTestingUtil;

    public final static String SYSTEM_ADMINISTRATOR = "Admin";

    public final static String STANDARD_USER = "Standard";

    /**
     * Constructor
     */
    public PermissionSetTestingUtil(EntityPartnerTestingUtil partnerTestingUtil) throws Exception {
        PermissionSetTestingUtil.partnerTestingUtil = partnerTestingUtil;
    }

    /**
     * Assign permission set to a user.
     */
    public String assignPermissonSetToUser(String permissionSetName, String assigneeId) throws Exception {
        String permissionSetAssignmentId = null;
        // Resolving the id first means an unknown name throws before any insert is tried.
        String permissionSetId = getPermissionSet(permissionSetName).getId();
        Map<String, Object> data = new HashMap<>();
        data.put("AssigneeId", assigneeId);
        data.put("PermissionSetId", permissionSetId);
        try {
            permissionSetAssignmentId = partnerTestingUtil.makeEntity("PermissionSetAssignment", data);
        } catch (Exception e) {
            // A duplicate is recognised only by this message text; it is logged and the method
            // returns null instead of an id.
            if (e.getMessage().contains("Insertion failed! Duplicate PermissionSetAssignment")) {
                logger.info("Permission Set " + permissionSetName + " is already assigned to the user!");
            } else {
                throw e;
            }
        }
        if (permissionSetAssignmentId != null && !permissionSetAssignmentId.isEmpty()) {
            logger.info("Successfully assigned Permission Set! PermissionSet Name: " + permissionSetName + " UserId: "
                    + assigneeId);
        }
        return permissionSetAssignmentId;
    }

    /**
     * Add CRUD privilege for give permission set id and entity name
     */
    public void addCrudOnEntity(String entityName, String permissionSetId) throws Exception {
        Map<String, Object> data = new HashMap<>();
        // One ObjectPermissions row links the permission set through ParentId and turns on create,
        // read, edit and delete for the object.
        data.put("ParentId", permissionSetId);
        data.put("SObjectType", entityName);
        data.put("PermissionsCreate", true);
        data.put("PermissionsRead", true);
        data.put("PermissionsEdit", true);
        data.put("PermissionsDelete", true);
        partnerTestingUtil.makeEntity("ObjectPermissions", data);
        logger.info("Added CRUD for: " + entityName + " to permission set: " + permissionSetId);
    }


    /**
     * Gets an SObject which contains fields for Id and NamespacePrefix from
     * PermissionSet table
     */
    public SObject getPermissionSet(String permissionSetName) throws Exception {
        // Name is matched exactly; when several rows match, the first is returned.
        String query = String.format("SELECT Id, NamespacePrefix FROM PermissionSet WHERE Name = '%s'", permissionSetName);
        SObject[] results = partnerTestingUtil.query(query);

        if (results.length == 0) {
            throw new Exception("No permission set found with the name " + permissionSetName);
        }
        return results[0];
    }

    /**
     * Class to build a permission set.
     */
    public static class PermissionSetBuilder {

        /**
         * Accumulates field values; each setter returns the builder for chaining, and setting the
         * same key twice keeps the later value.
         */
        private Map<String, Object> permissionSetData = new HashMap<>();

        public PermissionSetBuilder setLabel(String label) {
            permissionSetData.put("Label", label);
            return this;
        }

        public PermissionSetBuilder setDescription(String description) {
            permissionSetData.put("Description", description);
            return this;
        }

        public PermissionSetBuilder setLicenseId(String licenseId) {
            permissionSetData.put("LicenseId", licenseId);
            return this;
        }

        public PermissionSetBuilder setName(String developerName) {
            permissionSetData.put("Name", developerName);
            return this;
        }

        /**
         * The permission name is used directly as the field key, so it must be the PermissionSet
         * field's API name.
         */
        public PermissionSetBuilder setUserPermission(String userPermissionName, boolean value) {
            permissionSetData.put(userPermissionName, value);
            return this;
        }

        /**
         * Creates the permission set.
         */
        public String makePermissionSet() throws Exception {
            String id = partnerTestingUtil.makeEntity("PermissionSet", permissionSetData);
            // Kept so that updatePermissionSet names the record it updates.
            permissionSetData.put("Id", id);
            logger.info("PermissionSet created: " + id);
            return id;
        }

        /**
         * Updates the permission set.
         */
        public void updatePermissionSet() throws Exception {
            // Sends every field set so far, not only changed ones; makePermissionSet must run
            // first because no setter supplies the Id.
            partnerTestingUtil.updateEntity("PermissionSet", permissionSetData);
            logger.info("PermissionSet Updated!");
        }
    }
}
