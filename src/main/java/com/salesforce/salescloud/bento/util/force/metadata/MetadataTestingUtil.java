/*
 * Edits org metadata, meaning page layouts and profile layout assignments, through the Metadata
 * API. The constructor first logs in through EntityPartnerTestingUtil to get a session id and the
 * metadata server URL. It then opens a MetadataConnection that reuses that session, so every other
 * method depends on construction having succeeded. The layout methods read a Layout with
 * readMetadata, change the returned object in memory and write it back with updateMetadata.
 * updateMetadata throws as soon as the save fails, so a method either saves its change or raises
 * an exception.
 */
package com.salesforce.salescloud.bento.util.force.metadata;

import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.salescloud.bento.util.force.WscConnector;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.sforce.soap.metadata.Layout;
import com.sforce.soap.metadata.LayoutColumn;
import com.sforce.soap.metadata.LayoutItem;
import com.sforce.soap.metadata.LayoutSection;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.MetadataConnection;
import com.sforce.soap.metadata.Profile;
import com.sforce.soap.metadata.ProfileLayoutAssignment;
import com.sforce.soap.metadata.ProfileRecordTypeVisibility;
import com.sforce.soap.metadata.RelatedListItem;
import com.sforce.soap.metadata.SaveResult;
import com.sforce.soap.metadata.UiBehavior;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.util.Map;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataTestingUtil {

    private final static Logger logger = LoggerFactory.getLogger(MetadataTestingUtil.class);

    /**
     * Set once by createMetadataConnection; every read and update goes through this connection.
     */
    private MetadataConnection metadataConnection;
    private EntityPartnerTestingUtil entityPartnerTestingUtil;

    public MetadataTestingUtil(CredentialObject user, String url, String apiVersion) throws Exception {
        createMetadataConnection(url, user, apiVersion);
    }

    public MetadataConnection getMetadataConnection() {
        return metadataConnection;
    }

    /**
     * Assigns the layout without a record type, so the profile update carries only the layout
     * assignment.
     */
    public void assignLayoutToProfile(String profileName, String layout) throws Exception {
        assignLayoutToProfile(profileName, layout, null, false, false);
    }

    /**
     * Exactly one item is sent, so only result index 0 is checked. The method returns true or
     * throws; it never returns false. A blank success message falls back to a generic one built
     * from the metadata's full name.
     */
    public boolean updateMetadata(Metadata metadata, String successMessage) throws Exception {
        SaveResult[] updateResult = metadataConnection.updateMetadata(new Metadata[] {metadata});
        boolean isSuccess = false;
        if (!updateResult[0].getSuccess()) {
            throw new Exception("Failure to update metadata. Error was: " + updateResult[0].getErrors()[0].getMessage());
        } else {
            isSuccess = true;
            if (!StringUtils.isBlank(successMessage)) {
                logger.info(successMessage);
            } else {
                logger.info("Successfully updated " + metadata.getFullName() + " metadata!");
            }
        }
        return isSuccess;
    }

    public Metadata[] readMetadata(String type, String[] name) throws ConnectionException {
        return metadataConnection.readMetadata(type, name).getRecords();
    }

    /**
     * For each layout, a new edit-behavior item for the field is appended to the first column of
     * the first section. Each layout is then saved separately. An error containing "appears more
     * than once" means the field is already there; it is logged and the loop goes on. Any other
     * error is rethrown, so the layouts after it are left unchanged.
     */
    public void addFieldToLayout(Metadata[] layoutMetadata, String fieldName) throws Exception {
        for (Metadata md : layoutMetadata) {
            Layout layout = (Layout) md;
            LayoutSection[] existingSections = layout.getLayoutSections();
            // Fail if the layout has no sections to add the field to
            if (existingSections == null || existingSections.length == 0) {
                throw new Exception("there are no layout sections in Page Layout: " + md.getFullName());
            }

            LayoutColumn layoutColumn = existingSections[0].getLayoutColumns()[0];
            LayoutItem layoutItemToAdd = new LayoutItem();

            layoutItemToAdd.setBehavior(UiBehavior.Edit);
            layoutItemToAdd.setField(fieldName);

            // Add to existing layout items.
            LayoutItem[] currentItems = layoutColumn.getLayoutItems();
            // If the column has no items yet, ArrayUtils.add returns a new array holding only the
            // new item.
            LayoutItem[] updatedItems = (LayoutItem[]) ArrayUtils.add(currentItems, layoutItemToAdd);
            layoutColumn.setLayoutItems(updatedItems);
            try {
                updateMetadata(layout, "Successfully added " + fieldName + " to " + md.getFullName());
            } catch (Exception e) {
                if (e.getMessage().contains("appears more than once")) {
                    logger.info("Field is already on the layout " + md.getFullName());
                } else {
                    throw(e);
                }
            }
        }
    }

    /**
     * Reads the layout by full name and remembers the last related list whose name matches. It
     * takes that item out of the array and saves the layout. Returns the removed item, or null
     * when no name matched; in that case the array is unchanged but the save still runs.
     */
    public RelatedListItem removeRelatedListFromLayout(String layoutName, String relatedListName) throws Exception {

        Layout layout =  (Layout) readMetadata("Layout", new String[]{layoutName})[0];
        RelatedListItem[] oldRelatedListItems = layout.getRelatedLists();
        RelatedListItem removeElement = null;

        for (RelatedListItem relatedList : oldRelatedListItems) {
            String listName = relatedList.getRelatedList();
            if (listName.equals(relatedListName)) {
                removeElement = relatedList;
            }
        }
        RelatedListItem[] newRelatedListItems = (RelatedListItem[]) ArrayUtils.removeElement(oldRelatedListItems, removeElement);
        layout.setRelatedLists(newRelatedListItems);
        updateMetadata(layout, "Successfully removed " + relatedListName +" from " + layoutName);
        return removeElement;
    }
    
    /**
     * Builds an array one slot longer and copies the existing lists into it. For example, three
     * lists give four slots, with the new list going in slot 3. If the name is already on the
     * layout, the method returns before any update, and the copy is discarded.
     */
    public void addRelatedListToLayout(String layoutName, String relatedListName)  throws Exception{
    	Layout layout =  (Layout) readMetadata("Layout", new String[]{layoutName})[0];
        RelatedListItem[] relatedListItems = layout.getRelatedLists();

        RelatedListItem[] newRelatedLists = new RelatedListItem[relatedListItems.length + 1];
        System.arraycopy(relatedListItems, 0, newRelatedLists, 0, relatedListItems.length);
        RelatedListItem relatedList = new RelatedListItem();
        relatedList.setRelatedList(relatedListName);

        for (RelatedListItem rl : relatedListItems) {
            String listName = rl.getRelatedList();
            if (listName.equals(relatedListName)) {
                // related list is already on the layout
                logger.info("found it!");
                return;
            }
        }
        newRelatedLists[relatedListItems.length] = relatedList;
        layout.setRelatedLists(newRelatedLists);
        updateMetadata(layout, "Successfully added " + relatedListName + " to " + layoutName);
    }

    /**
     * Map keys are related list names and values are the field names to drop from that list. Each
     * removeElement call drops the first matching field and leaves the array as it is when the
     * field is absent. The layout is saved once, even when no key matched.
     */
    public void removeFieldFromRelatedListOfLayout(String layoutName, Map<String,String[]> removeFields) throws Exception {

        Layout layout =  (Layout) readMetadata("Layout", new String[]{layoutName})[0];
        RelatedListItem[] relatedLists = layout.getRelatedLists();

        for (RelatedListItem relatedList : relatedLists) {

            if (removeFields.containsKey(relatedList.getRelatedList())) {

                String[] oldFields = relatedList.getFields();
                String[] newFields = oldFields;
                for (String field : removeFields.get(relatedList.getRelatedList())) {
                    newFields = (String[]) ArrayUtils.removeElement(newFields, field);
                }
                relatedList.setFields(newFields);
            }
        }
        updateMetadata(layout, "Removed fields from " + layoutName);
    }

    /**
     * The partner login must come first because it supplies both the metadata URL and the session
     * id. Manual login with that session id makes the connection use the existing session instead
     * of logging in again. The service endpoint is set explicitly to the metadata URL.
     */
    private void createMetadataConnection(String baseurl, CredentialObject user, String apiVersion) throws Exception {
        entityPartnerTestingUtil = new EntityPartnerTestingUtil(baseurl, user, apiVersion);
        String metadataEndpoint = entityPartnerTestingUtil.getMetadataServerUrl();

        ConnectorConfig connectorConfig = WscConnector.createConnectorConfig(metadataEndpoint, user.getUsername(), user.getPassword());
        connectorConfig.setServiceEndpoint(metadataEndpoint);
        connectorConfig.setManualLogin(true);
        connectorConfig.setSessionId(entityPartnerTestingUtil.getSessionId());

        metadataConnection = new MetadataConnection(connectorConfig);
    }

    /**
     * Sends a Profile that carries only the full name, one layout assignment and, when a record
     * type is given, one visibility entry. A null or empty record type leaves the assignment
     * unscoped and adds no visibility entry. A non-empty one scopes the assignment to that record
     * type and marks it visible, with the two default flags passed through.
     */
    private void assignLayoutToProfile(String profileName,
                                       String layout,
                                       String recordType,
                                       boolean isRecordTypeDefault,
                                       boolean isRecordTypePersonAccountDefault) throws Exception {

        Profile profile = new Profile();
        ProfileLayoutAssignment profileLayoutAssignment = new ProfileLayoutAssignment();

        profileLayoutAssignment.setLayout(layout);

        if (recordType != null && !recordType.isEmpty()) {
            profileLayoutAssignment.setRecordType(recordType);
            ProfileRecordTypeVisibility profileRecordTypeVisibility = new ProfileRecordTypeVisibility();
            profileRecordTypeVisibility.setRecordType(recordType);
            profileRecordTypeVisibility.setVisible(true);
            profileRecordTypeVisibility.setDefault(isRecordTypeDefault);
            profileRecordTypeVisibility.setPersonAccountDefault(isRecordTypePersonAccountDefault);
            profile.setRecordTypeVisibilities(new ProfileRecordTypeVisibility[] {profileRecordTypeVisibility});
        }

        profile.setLayoutAssignments(new ProfileLayoutAssignment[] {profileLayoutAssignment});
        profile.setFullName(profileName);

        updateMetadata(profile, "Assigned " + layout + " to profile: " + profileName);
    }
}
