/*
 * Covers sorting and row lookup in the list view grid, opening a record from the search result
 * grid, and a record form's page errors. The driver and integration fields come from
 * LoggedInBrowser. Each test first seeds accounts through account(), which calls the API directly,
 * so the grids have known rows to find.
 */
package com.salesforce.lpop.feature.listview;

import static com.salesforce.lpop.framework.impl.StandardObject.ACCOUNT;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.PageError;
import com.salesforce.lpop.feature.listview.grid.ListViewManagerGrid;
import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.LoggedInBrowser;
import com.salesforce.testsupport.StandIn;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

/** List view and search grids, and a record form's page errors and field values, as a test written with LightningIntegration uses them. */
class ListGridsAndFormErrorsTest extends LoggedInBrowser {


    /**
     * Builds a new API client on every call and creates one account with the given name and phone.
     */
    private static void account(String name, String phone) throws Exception {
        new EntityPartnerTestingUtil(StandIn.url() + "/", StandIn.LOGIN, StandIn.PASSWORD, StandIn.API_VERSION)
                .createAccount(Map.of("Name", name, "Phone", phone));
    }

    @Test
    void gridSortsByTheClickedColumnAndFindsARowByItsCell() throws Exception {
        String first = "Grid " + System.nanoTime();
        String second = "Grid " + System.nanoTime();
        // The second account gets the smaller phone, so after sorting by Phone it must be listed
        // before the first.
        account(first, "555-0102");
        account(second, "555-0101");
        integration.navigation().getObjectHome(ACCOUNT);
        ListViewManagerGrid grid = integration.load(ListViewManagerGrid.class, ACCOUNT);
        grid.getColumnHeaderCell("Phone").sort();
        // Collects the title of every link in the grid body in display order, so list positions
        // match rows on screen.
        List<String> names = driver.findElements(By.cssSelector(".forceListViewManagerGrid tbody a")).stream()
                .map(a -> a.getAttribute("title")).collect(Collectors.toList());
        // indexOf gives -1 for a missing name, so this fails if second is absent or if first is
        // missing or listed before it (for example second at 3 and first at 7 passes).
        assertTrue(names.indexOf(second) >= 0 && names.indexOf(second) < names.indexOf(first), names::toString);
        // Finds the row by the cell holding first and checks that the row text starts with the
        // name and includes its phone.
        String row = grid.getRow(0, first).getPageLocator().toPageElement(driver).getText();
        assertTrue(row.startsWith(first) && row.contains("555-0102"), row);
    }

    @Test
    void searchResultGridOpensTheRecordInTheGivenRowAndColumn() throws Exception {
        String found = "Found " + System.nanoTime();
        account(found + " one", "555-0111");
        account(found + " two", "555-0112");
        integration.load(ApplicationHomePlace.class).getHeader().getSearch().enterSearchText(found);
        // Enter is sent to the focused search box to submit the query.
        driver.switchTo().activeElement().sendKeys(Keys.ENTER);
        // Row 1 of the Name column must be the " two" account, which the highlights panel
        // confirms.
        integration.load(ListViewManager.class, ACCOUNT).getSearchResultGrid().clickRecord(1, "Name", ACCOUNT)
                .getHighlightsPanel().checkPrimaryField(found + " two");
    }

    @Test
    void requiredFieldLeftEmptyShowsPageErrorsAndTheFieldsReadBack() throws Exception {
        String parent = "Errors Parent " + System.nanoTime();
        account(parent, "555-0120");
        RecordForm form = integration.navigation().getRecordForm(ACCOUNT);
        form.setValues(Pair.of("Phone", "555-0123"), Pair.of("ParentId", parent), Pair.of("Type", "Customer - Direct"));
        // Each value set above is read back from the form, so the lookup shows the parent's name
        // and the picklist shows its label.
        form.getField("Phone").assertField(equalTo("555-0123"));
        form.getField("ParentId").assertField(equalTo(parent));
        form.getField("Type").assertField(equalTo("Customer - Direct"));

        // Account Name is never set, so clicking the modal's third button must produce both a
        // generic message and a required-field error.
        integration.load(DesktopPanel.class).getModalAction().button(2).click();
        PageError errors = integration.load(PageError.class);
        assertEquals(List.of("Review the errors on this page."), errors.getGenericErrorMessages());
        assertEquals(List.of("These required fields must be completed: Account Name"), errors.getErrorsList());
    }
}
