/*
 * Drives MetadataTestingUtil's read and update helpers for page layouts and profiles. The org is
 * reached with StandIn's login, URL and API version. Each change is checked by reading the saved
 * metadata again. connect creates one util in @BeforeAll that every test shares, and the tests
 * change the same Account layout. layout, relatedLists and fields fetch that layout afresh on
 * every call and flatten the parts a test inspects.
 */
package com.salesforce.salescloud.bento.util.force.metadata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.testsupport.StandIn;
import com.sforce.soap.metadata.Layout;
import com.sforce.soap.metadata.LayoutItem;
import com.sforce.soap.metadata.Metadata;
import com.sforce.soap.metadata.Profile;
import com.sforce.soap.metadata.RelatedListItem;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class MetadataTestingUtilTest {

    private static final String LAYOUT = "Account-Account Layout";
    private static MetadataTestingUtil util;

    @BeforeAll
    static void connect() throws Exception {
        util = new MetadataTestingUtil(new CredentialObject(StandIn.LOGIN, StandIn.PASSWORD), StandIn.url(), StandIn.API_VERSION);
    }

    private static Layout layout() throws Exception {
        // readMetadata returns one slot per requested name in order, so [0] is the single layout
        // asked for.
        return (Layout) util.readMetadata("Layout", new String[] {LAYOUT})[0];
    }

    private static List<String> relatedLists() throws Exception {
        return Arrays.stream(layout().getRelatedLists()).map(RelatedListItem::getRelatedList).collect(Collectors.toList());
    }

    private static List<String> fields(Layout layout) {
        // Flattens every section into its columns and every column into its items, keeping each
        // item's field name, so the list covers the whole layout rather than one column.
        return Arrays.stream(layout.getLayoutSections()).flatMap(s -> Arrays.stream(s.getLayoutColumns()))
                .flatMap(c -> Arrays.stream(c.getLayoutItems())).map(LayoutItem::getField).collect(Collectors.toList());
    }

    @Test
    void readMetadataGivesTheLayoutOrNullForAnUnknownName() throws Exception {
        Metadata[] read = util.readMetadata("Layout", new String[] {LAYOUT, "Account-Missing"});
        assertEquals(LAYOUT, read[0].getFullName());
        assertEquals("Account Information", ((Layout) read[0]).getLayoutSections()[0].getLabel());
        // An unknown name comes back as null at its index instead of an exception, keeping the
        // array aligned with the requested names.
        assertNull(read[1]);
    }

    @Test
    void updateMetadataSavesOrThrowsTheFirstError() throws Exception {
        Layout layout = layout();
        layout.getLayoutSections()[0].setDetailHeading(true);
        // The change is made on the local copy; only the reread after updateMetadata shows it was
        // saved.
        assertTrue(util.updateMetadata(layout, null));
        assertTrue(layout().getLayoutSections()[0].getDetailHeading());

        // Renaming the same object points the save at a layout that does not exist, and
        // updateMetadata must throw with the server's error text.
        layout.setFullName("Account-Missing");
        Exception e = assertThrows(Exception.class, () -> util.updateMetadata(layout, "saved"));
        assertTrue(e.getMessage().contains("no Layout named Account-Missing"), e.getMessage());
    }

    @Test
    void addFieldToLayoutAppendsToFirstColumnAndSkipsFieldsAlreadyThere() throws Exception {
        // The array from readMetadata is passed in directly, and the new field must land last in
        // the first column of the first section.
        util.addFieldToLayout(util.readMetadata("Layout", new String[] {LAYOUT}), "Fax");
        LayoutItem[] column = layout().getLayoutSections()[0].getLayoutColumns()[0].getLayoutItems();
        assertEquals("Fax", column[column.length - 1].getField());

        util.addFieldToLayout(util.readMetadata("Layout", new String[] {LAYOUT}), "Phone");
        // Phone must appear exactly once after the call, so a field already on the layout is not
        // added a second time.
        assertEquals(1, fields(layout()).stream().filter("Phone"::equals).count());

        Metadata missing = layout();
        missing.setFullName("Account-Missing");
        // A layout name that does not exist makes addFieldToLayout throw rather than create the
        // layout.
        assertThrows(Exception.class, () -> util.addFieldToLayout(new Metadata[] {missing}, "Description"));
    }

    @Test
    void removeRelatedListFromLayout() throws Exception {
        // removeRelatedListFromLayout returns the item it took out, and a reread must no longer
        // list it.
        assertEquals("RelatedHistoryList", util.removeRelatedListFromLayout(LAYOUT, "RelatedHistoryList").getRelatedList());
        assertTrue(!relatedLists().contains("RelatedHistoryList"));
    }

    @Test
    void addRelatedListToLayoutAddsItOnce() throws Exception {
        util.addRelatedListToLayout(LAYOUT, "RelatedNoteList");
        // Calling twice checks that adding a related list already present leaves one entry, not
        // two.
        util.addRelatedListToLayout(LAYOUT, "RelatedNoteList");
        assertEquals(1, relatedLists().stream().filter("RelatedNoteList"::equals).count());
    }

    @Test
    void removeFieldFromRelatedListOfLayout() throws Exception {
        // The map names each related list with the columns to drop from it, and the remaining
        // columns must keep their original order.
        util.removeFieldFromRelatedListOfLayout(LAYOUT, Map.of("RelatedContactList", new String[] {"CONTACT.PHONE1"}));
        RelatedListItem contacts = Arrays.stream(layout().getRelatedLists())
                .filter(r -> r.getRelatedList().equals("RelatedContactList")).findFirst().get();
        assertEquals(List.of("FULL_NAME", "CONTACT.TITLE", "CONTACT.EMAIL"), Arrays.asList(contacts.getFields()));
    }

    @Test
    void assignLayoutToProfileKeepsTheRestOfTheProfile() throws Exception {
        util.assignLayoutToProfile("Admin", LAYOUT);
        Profile profile = (Profile) util.readMetadata("Profile", new String[] {"Admin"})[0];
        // Besides the new assignment, the license and both user permissions must still be there,
        // so the rest of the profile is written back unchanged.
        assertEquals(LAYOUT, profile.getLayoutAssignments()[0].getLayout());
        assertEquals("Salesforce", profile.getUserLicense());
        assertEquals(2, profile.getUserPermissions().length);

        // Assigning a missing layout must fail with the same no-Layout text that updateMetadata
        // reports.
        Exception e = assertThrows(Exception.class, () -> util.assignLayoutToProfile("Admin", "Account-Missing"));
        assertTrue(e.getMessage().contains("no Layout named Account-Missing"), e.getMessage());
    }
}
