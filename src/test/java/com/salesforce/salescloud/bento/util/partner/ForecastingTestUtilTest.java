/*
 * Tests the forecasting helper on a hierarchy of four enabled users: a root, one manager directly
 * below it and two users below that manager. It walks subordinates, lists the opportunity names
 * each user may see, reads opportunity fields in a date range, deletes forecast adjustments and
 * reads the current period label. Opportunities are made through EntityPartnerTestingUtil with
 * owners taken from the hierarchy, so visibility and order depend on who owns each deal.
 */
package com.salesforce.salescloud.bento.util.partner;

import static com.salesforce.testsupport.StandIn.API_VERSION;
import static com.salesforce.testsupport.StandIn.LOGIN;
import static com.salesforce.testsupport.StandIn.PASSWORD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.testsupport.StandIn;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(StandIn.class)
class ForecastingTestUtilTest {

    @Test
    void walksTheForecastHierarchyAndReadsItsData() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        ForecastingTestUtil forecasting = new ForecastingTestUtil(entity);
        String root = forecasting.getForecastingRootUser();
        List<String> enabled = forecasting.getForecastingEnabledUserIds();
        assertEquals(4, enabled.size());
        assertTrue(enabled.contains(root));
        List<String> direct = forecasting.getDirectSubOrdinates(root);
        assertEquals(1, direct.size());
        String manager = direct.get(0);
        List<String> all = forecasting.getAllSubOrdinates(root);
        assertEquals(3, all.size());
        // A second call gives the same list in the same order, which the sublist check below
        // relies on.
        assertEquals(all, forecasting.getAllSubOrdinates(root));
        // The list runs manager first, then the manager's own subordinates, so the manager's list
        // equals entries 1 and 2 of the root's.
        assertEquals(all.subList(1, 3), forecasting.getAllSubOrdinates(manager));

        String tag = " " + System.nanoTime();
        Calendar close = Calendar.getInstance();
        close.add(Calendar.DAY_OF_MONTH, 10);
        // Rep deal is owned by all.get(1), a user below the manager; Chief deal by the root; Admin
        // deal is made without an owner set.
        entity.makeEntity("Opportunity", Map.of("Name", "Rep deal" + tag, "StageName", "Prospecting", "CloseDate", close,
                "Amount", 1500.0, "OwnerId", all.get(1)));
        entity.makeEntity("Opportunity", Map.of("Name", "Chief deal" + tag, "StageName", "Prospecting", "CloseDate", close,
                "Amount", 700.0, "OwnerId", root));
        entity.createOpportunity(Map.of("Name", "Admin deal" + tag));
        assertTrue(forecasting.getOppListNameAvailableForUser(root).containsAll(List.of("Rep deal" + tag, "Chief deal" + tag)));
        List<String> managerDeals = forecasting.getOppListNameAvailableForUser(manager);
        assertTrue(managerDeals.contains("Rep deal" + tag));
        // The manager sees the deal below it but neither the root's deal nor the one made without
        // an owner.
        assertTrue(!managerDeals.contains("Chief deal" + tag) && !managerDeals.contains("Admin deal" + tag));

        // The range from today to 20 days ahead covers the close date 10 days out; the result maps
        // each field name to a list in which one index means one opportunity across all lists.
        Map<String, List<String>> values = forecasting.getOpportunityValuesForDateRange(root,
                LocalDate.now().toString(), LocalDate.now().plusDays(20).toString());
        int chief = values.get("Name").indexOf("Chief deal" + tag);
        // The root's own deal is listed before the subordinate's.
        assertTrue(chief >= 0 && chief < values.get("Name").indexOf("Rep deal" + tag));
        // The amount is formatted as currency in the default locale, so 700.0 must match
        // NumberFormat's output here.
        assertEquals(NumberFormat.getCurrencyInstance().format(new BigDecimal("700.0")), values.get("Amount").get(chief));
        // Only the first ten characters, the date part, are compared.
        assertEquals(close.toInstant().toString().substring(0, 10), values.get("CloseDate").get(chief).substring(0, 10));

        // The manager starts with two adjustments; the call returns how many it removed, so a
        // second call gives 0.
        assertEquals(2, forecasting.deleteForecastAdjustmentsForUser(manager));
        assertEquals(0, forecasting.deleteForecastAdjustmentsForUser(manager));
        LocalDate today = LocalDate.now();
        // The label is the full US English month name, then " FY ", then the calendar year.
        assertEquals(today.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " FY " + today.getYear(),
                forecasting.getCurrentFiscalPeriodLabel());
    }

    @Test
    void anOpportunityWithNoAmountIsListedWithoutOne() throws Exception {
        EntityPartnerTestingUtil entity = new EntityPartnerTestingUtil(StandIn.url(), LOGIN, PASSWORD, API_VERSION);
        ForecastingTestUtil forecasting = new ForecastingTestUtil(entity);
        String root = forecasting.getForecastingRootUser();
        String name = "Open deal " + System.nanoTime();
        Calendar close = Calendar.getInstance();
        close.add(Calendar.DAY_OF_MONTH, 10);
        entity.makeEntity("Opportunity", Map.of("Name", name, "StageName", "Prospecting", "CloseDate", close, "OwnerId", root));
        Map<String, List<String>> values = forecasting.getOpportunityValuesForDateRange(root,
                LocalDate.now().toString(), LocalDate.now().plusDays(20).toString());
        // An opportunity with no Amount gets a null entry at its index in the Amount list, keeping
        // the lists aligned.
        assertNull(values.get("Amount").get(values.get("Name").indexOf(name)));
    }
}
