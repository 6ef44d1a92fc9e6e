/*
 * Exercises record creation, viewing, inline editing, editing, cloning and deleting, related
 * lists, the record type picker, and form components reached through setRoot. The driver and
 * integration fields come from LoggedInBrowser. soapAccount seeds accounts through the API. The
 * partner utilities check results by SOQL: verifyCreatedRecord returns the matching record's id
 * and throws IllegalArgumentException when nothing matches, which the tests use to prove deletion.
 */
package com.salesforce.lpop.feature.records;

import static com.salesforce.lpop.framework.impl.StandardObject.ACCOUNT;
import static com.salesforce.lpop.framework.impl.StandardObject.CONTACT;
import static com.salesforce.lpop.framework.impl.StandardObject.OPPORTUNITIES;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeout;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.feature.appexperience.ActionItem;
import com.salesforce.lpop.feature.appexperience.Toast;
import com.salesforce.lpop.feature.component.Input;
import com.salesforce.lpop.feature.component.Lookup;
import com.salesforce.lpop.feature.component.Select;
import com.salesforce.lpop.feature.component.TextArea;
import com.salesforce.lpop.feature.global.Action;
import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.ForceModalAction;
import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.framework.api.FormComponent;
import com.salesforce.lpop.framework.api.LightningPage;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.LoggedInBrowser;
import com.salesforce.testsupport.StandIn;
import com.salesforce.testutils.partner.PartnerUtilities;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.PageField;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Collections;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;

/** Record forms, record pages and related lists, used the way a test written with LightningIntegration uses them. */
class RecordPagesTest extends LoggedInBrowser {

    private PartnerUtilities partner;

    @BeforeAll
    void partnerUtilities() {
        partner = integration.getPartnerUtilities();
    }

    /**
     * Creates an account with only a name through a fresh API client and returns its id.
     */
    private static String soapAccount(String name) throws Exception {
        return new EntityPartnerTestingUtil(StandIn.url() + "/", StandIn.LOGIN, StandIn.PASSWORD, StandIn.API_VERSION)
                .createAccount(Collections.singletonMap("Name", name));
    }

    @Test
    void accountFilledInTheFormIsFoundBySoqlAndShownThenCleared() throws Exception {
        String parent = "Parent " + System.nanoTime();
        String name = "UI Account " + System.nanoTime();
        soapAccount(parent);
        RecordForm form = integration.navigation().getRecordForm(ACCOUNT);
        // Type is passed as null and then chosen by position on the next line.
        form.setValues(Pair.of("Name", name), Pair.of("Phone", "555-0100"), Pair.of("Website", "www.example.com"),
                Pair.of("Type", null), Pair.of("ParentId", parent), Pair.of("AnnualRevenue", "5000"),
                Pair.of("NumberOfEmployees", "12"), Pair.of("BillingCity", "Springfield"), Pair.of("BillingState", "IL"),
                Pair.of("Description", "Made in the UI"));
        // The SOQL check below requires Type = 'Partner', so picklist option 4 must be Partner.
        form.setOption("Type", 4);
        form.save(Toast.class).getMessage(equalTo("Account \"" + name + "\" was created."));

        String id = partner.verifyCreatedRecord(ACCOUNT.verifyQuery(name));
        // The stricter query must return the same id as the name query, proving the parent lookup,
        // employee count, state and website were all saved.
        assertEquals(id, partner.verifyCreatedRecord("SELECT Id FROM Account WHERE Type = 'Partner' AND Parent.Name = '"
                + parent + "' AND NumberOfEmployees = 12 AND BillingState = 'IL' AND Website = 'www.example.com'"));
        RecordHomePlace record = integration.load(RecordHomePlace.class, ACCOUNT);
        assertTrue(driver.getCurrentUrl().endsWith("/lightning/r/Account/" + id + "/view"));
        record.getHighlightsPanel().checkPrimaryField(name);
        record.getHighlightsPanel().checkSecondaryFieldValue(2, "Partner");
        // The record view is cast to FormComponent to reach getField.
        FormComponent view = (FormComponent) record.getDetailPanel().getRecordView();
        view.getField("ParentId").assertField(equalTo(parent));
        view.getField("Description").assertField(equalTo("Made in the UI"));
        view.getField("AnnualRevenue").assertField(equalTo("5000"));

        // After the record is cleared, the name query matches nothing and verifyCreatedRecord
        // throws.
        partner.clearCreatedRecords(id);
        assertThrows(IllegalArgumentException.class, () -> partner.verifyCreatedRecord(ACCOUNT.verifyQuery(name)));
    }

    @Test
    void recordPageTabsInlineEditActionsAndRelatedLists() throws Exception {
        String name = "Acme " + System.nanoTime();
        String id = soapAccount(name);
        RecordHomePlace record = integration.navigation().getObjectHome(ACCOUNT).getListViewManager().getRecordHome(name);
        // The account was created with a name only, so Phone must still be empty after the
        // cancelled inline edit.
        record.getMainTabSet().clickTab("Details");
        DetailPanel details = record.getDetailPanel();
        InlineEdit edit = details.getInlineEdit("Phone");
        edit.getRecordForm().setValue("Phone", "555-0199");
        edit.cancel();
        ((FormComponent) details.getRecordView()).getField("Phone").assertField(equalTo(""));
        edit = details.getInlineEdit("Phone");
        edit.getRecordForm().setValue("Phone", "555-0142");
        // The saved phone must show in the view and be found by SOQL together with the name.
        edit.save();
        ((FormComponent) details.getRecordView()).getField("Phone").assertField(equalTo("555-0142"));
        assertEquals(id, partner.verifyCreatedRecord("SELECT Id FROM Account WHERE Phone = '555-0142' AND Name = '" + name + "'"));

        record.getActions().clickAction(Action.EDIT);
        RecordForm form = integration.load(RecordForm.class, ACCOUNT);
        form.setValue("Website", "edited.example.com");
        form.save(Toast.class).getMessage(equalTo("Account \"" + name + "\" was saved."));

        record = integration.load(RecordHomePlace.class, ACCOUNT);
        // Card 1's New action opens a contact form that is linked to this account, which the
        // Account.Name query checks.
        record.getRLContainer().getCard(1).getActions().clickAction(Action.NEW);
        RecordForm contact = integration.load(RecordForm.class, CONTACT);
        contact.setValue("LastName", "Related " + name);
        contact.save();
        partner.verifyCreatedRecord("SELECT Id FROM Contact WHERE Account.Name = '" + name + "'");
        // getInstance does not load the page, so navigate() reloads the record and its related
        // list then shows the new contact.
        record = integration.getInstance(RecordHomePlace.class, ACCOUNT);
        record.navigate();
        RelatedListPlace contacts = record.getRLContainer().getRelatedList(0);
        assertTrue(integration.setRoot(By.cssSelector(".forceRelatedListDesktop"))
                .getRelativeElement(By.cssSelector("a[title='Related " + name + "']")).isPresent(5));
        // The breadcrumb from the related list returns to the parent account; the next chain
        // follows it to the Accounts object home.
        contacts.getListViewManager().getBreadCrumb().getParentRecordHome().getHighlightsPanel().checkPrimaryField(equalTo(name));
        ObjectHomePlace accounts = integration.load(RecordHomePlace.class, ACCOUNT).getRLContainer().getRelatedList(0)
                .getListViewManager().getBreadCrumb().getObjectHome(ACCOUNT);

        // ActionItem is used as a lambda that only supplies the action's label.
        ActionItem clone = () -> "Clone";
        accounts.getListViewManager().getRecordHome(name).getActions().clickAction(clone);
        integration.load(DesktopPanel.class).getPanelBody(RecordForm.class, ACCOUNT).setValue("Name", name + " copy");
        // Saving the clone lands on the new record, whose name carries the " copy" suffix.
        integration.getInstance(RecordForm.class, ACCOUNT).save(RecordHomePlace.class).getHighlightsPanel()
                .checkPrimaryField(equalTo(name + " copy"));
        ActionItem delete = () -> "Delete";
        integration.load(RecordHomePlace.class, ACCOUNT).getActions().clickAction(delete);
        ForceModalAction modal = integration.load(DesktopPanel.class).getModalAction();
        // The first modal button must read Cancel; the second is confirmed to be Delete by reading
        // the second raw button in the modal container.
        PageElement cancel = modal.button(0), confirm = modal.button(1);
        assertEquals("Cancel", cancel.getText());
        assertEquals("Delete", integration.setRoot(null).getRelativeElement(driver.findElement(By.cssSelector(
                ".forceModalActionContainer"))).subElement(By.cssSelector("button"), 1).getText());
        confirm.click();
        // After deletion the app home shows the toast, and SOQL no longer finds the copy.
        integration.load(ApplicationHomePlace.class).from(Toast.class).getMessage(equalTo("Account \"" + name + " copy\" was deleted."));
        assertThrows(IllegalArgumentException.class, () -> partner.verifyCreatedRecord(ACCOUNT.verifyQuery(name + " copy")));
    }

    @Test
    void submitOfAButtonThatIsGoneAtOnceSucceeds() {
        // The page's only button removes itself when clicked, so submit(5) must return without
        // error although the element disappears.
        driver.get("data:text/html,<button onclick='this.remove()'>Save</button>");
        integration.setRoot(null).getElement(By.tagName("button")).submit(5);
    }

    @Test
    void recordTypePickerAndSelectThroughSetRoot() throws Exception {
        String name = "Renewal " + System.nanoTime();
        soapAccount("Customer " + System.nanoTime());
        // Opens the form with record type index 1, then closes its modal with the first button
        // before opening the form again with no index.
        integration.navigation().navigateToRecordForm(OPPORTUNITIES, 1);
        integration.load(RecordForm.class, OPPORTUNITIES);
        integration.load(DesktopPanel.class).getModalAction().button(0).click();
        // With no record type given, the record type picker appears, and index 1 is chosen there.
        integration.navigation().navigateToRecordForm(OPPORTUNITIES, null);
        RecordForm opportunity = integration.getInstance(RecordTypePicker.class).selectRecordType(1).next()
                .getPanelBody(RecordForm.class, OPPORTUNITIES);
        // The lookup and picklist take positions; CloseDate is null, and the saved view must show
        // today's date for it.
        opportunity.setValues(Pair.of("Name", name), Pair.of("AccountId", 0), Pair.of("CloseDate", null),
                Pair.of("StageName", 2), Pair.of("Probability", "40"));
        Lookup account = integration.setRoot(By.cssSelector("div.forceRecordLayout")).getComponent(Lookup.class);
        // The first call clears the chosen account; the second must finish within 6 seconds on an
        // already empty lookup, and SOQL then expects AccountId = null.
        account.conditionalClearLookup();
        assertTimeout(Duration.ofSeconds(6), account::conditionalClearLookup);
        RecordView view = opportunity.save(RecordHomePlace.class).getDetailPanel().getRecordView();
        ((FormComponent) view).getField("CloseDate").assertField(equalTo(LocalDate.now().toString()));
        // Renewal, Qualification and 40 come from record type index 1, stage option 2 and the
        // Probability text.
        partner.verifyCreatedRecord("SELECT Id FROM Opportunity WHERE Name = '" + name
                + "' AND RecordType.Name = 'Renewal' AND StageName = 'Qualification' AND Probability = 40 AND AccountId = null");

        String last = "Lovelace " + System.nanoTime();
        RecordForm contact = integration.navigation().getRecordForm(CONTACT);
        // Inside the record layout, the first Select is salutation, the first TextArea is
        // description and Input 1 is last name; the page-wide first Input takes the first name.
        LightningPage layout = integration.setRoot(By.cssSelector("div.forceRecordLayout"));
        ((PageField) layout.getComponent(Select.class)).setField("Dr.");
        ((PageField) layout.getComponent(TextArea.class)).setField("Met at the fair");
        ((PageField) layout.getComponent(Input.class, 1)).setField(last);
        ((PageField) integration.setRoot(null).getComponent(Input.class)).setField("Ada");
        contact.setValues(Pair.of("Email", "ada@example.com"), Pair.of("Birthdate", null), Pair.of("LeadSource", "Web"));
        // The toast must name the contact as "Ada " plus the generated last name.
        contact.save(Toast.class).getMessage(containsString("Ada " + last));
        partner.verifyCreatedRecord("SELECT Id FROM Contact WHERE Salutation = 'Dr.' AND LeadSource = 'Web'"
                + " AND Email = 'ada@example.com' AND Description = 'Met at the fair' AND Name = 'Ada "
                + last + "'");
    }
}
