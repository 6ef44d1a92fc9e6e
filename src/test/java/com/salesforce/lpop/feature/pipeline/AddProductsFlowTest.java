/*
 * Runs one end-to-end flow: it creates an opportunity through the API, then uses the browser to
 * pick a price book, choose two products and set their quantities, price and description. It then
 * checks the saved line items in two ways: the first line's total through an API query, and both
 * lines through the record store's OpportunityLineItem rows. The try/finally quits the browser
 * even when a step or assertion fails.
 */
package com.salesforce.lpop.feature.pipeline;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.salesforce.lpop.feature.global.Action;
import com.salesforce.lpop.feature.pipeline.EditProducts.ProductFields;
import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.feature.records.DesktopPanelImpl;
import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.lpop.framework.impl.StandardObject;
import com.salesforce.salescloud.bento.util.common.CredentialObject;
import com.salesforce.salescloud.bento.util.partner.EntityPartnerTestingUtil;
import com.salesforce.testsupport.StandIn;
import com.salesforce.webutils.driver.ChromeFactoryImpl;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.openqa.selenium.WebDriver;

@ExtendWith(StandIn.class)
class AddProductsFlowTest {

    @Test
    void priceBookProductsAndGridSaveLineItemsPerRow() throws Exception {
        // This client takes a CredentialObject and the base URL without a trailing slash, unlike
        // the helpers in the other tests.
        EntityPartnerTestingUtil org = new EntityPartnerTestingUtil(StandIn.url(), new CredentialObject(LOGIN, PASSWORD), API_VERSION);
        String name = "Pipeline " + System.nanoTime();
        String opportunityId = org.createOpportunity(Map.of("Name", name));
        WebDriver driver = new ChromeFactoryImpl().getDriver(true);
        try {
            LightningIntegration lp = LightningIntegration.get(driver, null);
            lp.navigation().login();
            // Related-list card 1 on the opportunity is the card whose Add Products action opens
            // the price book chooser.
            ChoosePriceBook priceBook = lp.navigation().getObjectHome(StandardObject.OPPORTUNITIES).getListViewManager()
                    .getRecordHome(name).getRLContainer().getCard(1).getActions()
                    .clickAction(Action.ADDPRODUCTS, ChoosePriceBook.class);
            priceBook.setPriceBook("Stand-in Price Book");
            priceBook.save();

            AddProducts add = lp.load(AddProducts.class);
            add.selectProductAfterSearch("Gadget");
            // Checking row 2 adds a second product next to the searched Gadget, so the edit step
            // has two rows.
            add.clickProductCheckboxInGrid(2);
            lp.load(ChoosePriceBook.class).save(); // the modal's second button: Next

            EditProducts edit = lp.load(EditProducts.class);
            // Row 0 keeps its list price with quantity 2, and row 1 gets quantity 3 at a sales
            // price of 100.
            edit.updateFieldValue(0, ProductFields.QUANTITY, "2");
            edit.updateFieldValue(1, ProductFields.QUANTITY, "3");
            edit.updateFieldValue(1, ProductFields.SALES_PRICE, "100");
            // Telling the data table it has four columns lets click(0, 3) reach the description
            // cell of row 0.
            edit.getDataTable().setColumnsNumber(4).click(0, 3).enterText("Two gadgets");
            lp.load(ChoosePriceBook.class).save();

            // the first line (Gadget at 40.0) as SOQL finds it, then both lines in the org
            assertEquals("80.0", org.getOpportunityLineItem(opportunityId, "TotalPrice"));
            // Keeps only lines of this opportunity and renders each one as "quantity x unit price
            // = total description".
            List<String> lines = StandIn.store().list("OpportunityLineItem").stream()
                    .filter(l -> opportunityId.equals(l.get("OpportunityId")))
                    .map(l -> l.get("Quantity") + " x " + l.get("UnitPrice") + " = " + l.get("TotalPrice") + " " + l.get("Description"))
                    .collect(Collectors.toList());
            // 2 x 40.0 gives 80.0 and 3 x 100 gives 300.0; the second line's description is never
            // set, so concatenation prints null.
            assertEquals(List.of("2 x 40.0 = 80.0 Two gadgets", "3 x 100 = 300.0 null"), lines);

            // a DesktopPanel is still found after a ChoosePriceBook was built in this context
            assertInstanceOf(DesktopPanelImpl.class, lp.getInstance(DesktopPanel.class));
        } finally {
            // Quitting here releases the browser even when an assertion above fails.
            driver.quit();
        }
    }
}
