/*
 * Stand-in for the org's Add Products action on an opportunity: one modal on the record page that
 * goes from the price book step (a picklist of the active price books) to the product search (a
 * lookup and a row with a checkbox per active entry of that price book) and on to the edit grid of
 * the chosen products (quantity, sales price, date and line description cells). Saving stores one
 * OpportunityLineItem per row (OrgRules works out its prices) and sets the opportunity's price
 * book. The steps' behaviour is the script webui/pipeline.js.
 */
package stubs.ui;

import static stubs.ui.WebUi.esc;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.StubServer;
import stubs.org.RecordStore;
import stubs.org.RecordStore.Record;

/**
 * Picks the modal step from the request: a GET with no pricebook parameter gives the price book
 * picklist, one with pricebook but no entries gives the product search, and one with both gives
 * the edit grid for the comma-separated entry ids. Ids that are not active entries of that price
 * book are skipped there, and each row's Sales Price cell starts from the entry's UnitPrice. A
 * POST checks that every line has a numeric Quantity and Sales Price before anything is stored,
 * answering 400 on the first bad one. Once all lines pass, it sets the price book, inserts the
 * items and returns the record page URL as JSON. An unknown opportunity or price book id gives
 * 404.
 */
final class PipelinePages {

    /** The grid's editable columns, in the order of their cells in a row: field, label. */
    private static final String[][] COLUMNS = {
            {"Quantity", "Quantity"}, {"UnitPrice", "Sales Price"}, {"ServiceDate", "Date"}, {"Description", "Line Description"}};

    private static final String STYLE = "<style>.uiVirtualDataTable { width: 100%; margin: 8px 0; border-collapse: collapse; }"
            + ".uiVirtualDataTable th, .uiVirtualDataTable td { padding: 4px; border-bottom: 1px solid #ddd; text-align: left; }"
            + ".cellTrigger { min-width: 6em; min-height: 1.8em; text-align: left; }"
            + ".cellEditor { display: block; margin-top: 4px; }</style>";

    private final RecordStore store = RecordStore.get();

    /** The Add Products action of an opportunity's products related list; none for other lists. */
    static List<String[]> actions(Record parent, String[] list) {
        return list[1].equalsIgnoreCase("OpportunityLineItem")
                ? Collections.singletonList(new String[] {"Add Products", "pipeline.open('id=" + parent.id() + "')"})
                : Collections.emptyList();
    }

    /** Answers the script (ui/pipeline.js), a step of the modal (GET ui/pipeline) or the save (POST ui/pipeline). */
    void handle(HttpExchange exchange, String route, Map<String, String> query, boolean post, String user) throws IOException {
        if (route.equals("ui/pipeline.js")) {
            try (InputStream in = PipelinePages.class.getResourceAsStream("/webui/pipeline.js")) {
                StubServer.send(exchange, 200, "text/javascript", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> form = post ? StubServer.params(StubServer.body(exchange)) : query;
        Record opportunity = store.find(form.get("id"));
        Record pricebook = store.find(form.get("pricebook"));
        if (opportunity == null || !opportunity.type.equalsIgnoreCase("Opportunity")
                || (form.get("pricebook") != null && pricebook == null)) {
            StubServer.send(exchange, 404, "text/plain", "The record was not found.");
        } else if (post) {
            save(exchange, opportunity, pricebook, new JSONArray(form.get("lines")), user);
        } else if (pricebook == null) {
            StubServer.send(exchange, 200, "text/html", priceBookStep(opportunity));
        } else if (form.get("entries") == null) {
            StubServer.send(exchange, 200, "text/html", productStep(opportunity, pricebook));
        } else {
            StubServer.send(exchange, 200, "text/html", editStep(opportunity, pricebook, form.get("entries")));
        }
    }

    private String priceBookStep(Record opportunity) {
        Record current = store.find(opportunity.get("Pricebook2Id"));
        String options = store.list("Pricebook2").stream().filter(b -> !"false".equalsIgnoreCase(b.get("IsActive")))
                .map(b -> "<li class=\"picklist-option\" title=\"" + esc(b.get("Name")) + "\" data-value=\"" + b.id() + "\">"
                        + esc(b.get("Name")) + "</li>").collect(Collectors.joining());
        return modal(opportunity, null, "Choose Price Book", "<div class=\"slds-form-element\"><label>Price Book</label>"
                + "<div class=\"picklist\"><button type=\"button\" class=\"field-picklist pricebook2id\" data-popup>"
                + esc(current == null ? "--None--" : current.get("Name")) + "</button><input type=\"hidden\" name=\"Pricebook2Id\" value=\""
                + (current == null ? "" : current.id()) + "\"><ul class=\"picklist-options popup\">" + options + "</ul></div></div>",
                "pipeline.products(this)", "Save");
    }

    private String productStep(Record opportunity, Record pricebook) {
        StringBuilder options = new StringBuilder();
        StringBuilder rows = new StringBuilder();
        for (Record entry : entries(pricebook)) {
            Record product = store.find(entry.get("Product2Id"));
            options.append("<li class=\"lookup-option\" data-id=\"").append(entry.id()).append("\" title=\"")
                    .append(esc(product.get("Name"))).append("\">").append(esc(product.get("Name"))).append("</li>");
            rows.append("<tr><td><input type=\"checkbox\" class=\"forceVirtualCheckbox\" value=\"").append(entry.id())
                    .append("\" title=\"Select ").append(esc(product.get("Name"))).append("\"></td><td>").append(esc(product.get("Name")))
                    .append("</td><td>").append(esc(product.get("ProductCode"))).append("</td><td>").append(esc(entry.get("UnitPrice")))
                    .append("</td></tr>");
        }
        return modal(opportunity, pricebook, "Add Products", "<div class=\"forceMultiAddUsingLVM\"><p>Price Book: "
                + esc(pricebook.get("Name")) + "</p><div class=\"field-lookup productsearch\"><input type=\"text\" class=\"lookup-input\" "
                + "autocomplete=\"off\" data-popup placeholder=\"Search Products...\"><input type=\"hidden\" value=\"\">"
                + "<button type=\"button\" class=\"lookup-clear\" title=\"Clear Selection\" hidden>&#215;</button>"
                + "<ul class=\"lookup-options popup\">" + options + "</ul></div><table class=\"uiVirtualDataTable\"><thead><tr><th></th>"
                + "<th>Product Name</th><th>Product Code</th><th>List Price</th></tr></thead><tbody>" + rows + "</tbody></table></div>",
                "pipeline.edit(this)", "Next");
    }

    private String editStep(Record opportunity, Record pricebook, String chosen) {
        StringBuilder rows = new StringBuilder();
        for (String id : chosen.split(",")) {
            Record entry = store.find(id);
            if (entry == null || !entries(pricebook).contains(entry)) {
                continue;
            }
            rows.append("<tr data-entry=\"").append(entry.id()).append("\"><th>")
                    .append(esc(store.find(entry.get("Product2Id")).get("Name"))).append("</th>");
            for (String[] column : COLUMNS) {
                String value = column[0].equals("UnitPrice") ? esc(entry.get("UnitPrice")) : "";
                rows.append("<td data-field=\"").append(column[0]).append("\"><button type=\"button\" class=\"cellTrigger trigger\" ")
                        .append("title=\"Edit ").append(column[1]).append("\" data-value=\"").append(value).append("\">")
                        .append(value.isEmpty() ? "&#160;" : value).append("</button></td>");
            }
            rows.append("</tr>");
        }
        return modal(opportunity, pricebook, "Edit Selected Products", "<table class=\"uiVirtualDataTable\"><thead><tr><th>Product</th>"
                + Arrays.stream(COLUMNS).map(c -> "<th>" + c[1] + "</th>").collect(Collectors.joining())
                + "</tr></thead><tbody>" + rows + "</tbody></table>", "pipeline.save(this)", "Save");
    }

    /** The modal of a step, with its buttons: Cancel, then the one that goes on. */
    private static String modal(Record opportunity, Record pricebook, String title, String body, String script, String label) {
        return "<div class=\"uiModal active\" data-id=\"" + opportunity.id() + "\" data-pricebook=\""
                + (pricebook == null ? "" : pricebook.id()) + "\"><div class=\"panel\" role=\"dialog\">" + STYLE
                + "<h2 class=\"modalTitle\">" + esc(title) + "</h2><div class=\"pageErrors\"></div>" + body
                + "<div class=\"forceModalActionContainer\">"
                + "<button type=\"button\" class=\"uiButton\" onclick=\"ui.closeModal(this)\">Cancel</button>"
                + "<button type=\"button\" class=\"uiButton\" onclick=\"" + script + "\">" + label + "</button></div></div></div>";
    }

    /** The active entries of a price book whose product is stored. */
    private List<Record> entries(Record pricebook) {
        return store.list("PricebookEntry").stream().filter(e -> store.find(e.get("Pricebook2Id")) == pricebook
                && !"false".equalsIgnoreCase(e.get("IsActive")) && store.find(e.get("Product2Id")) != null)
                .collect(Collectors.toList());
    }

    /** Stores the lines (none unless all are complete) and sets the opportunity's price book. */
    private void save(HttpExchange exchange, Record opportunity, Record pricebook, JSONArray lines, String user) throws IOException {
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("OpportunityId", opportunity.id());
            fields.put("PricebookEntryId", line.optString("PricebookEntryId"));
            for (String[] column : COLUMNS) {
                String value = line.optString(column[0]).trim();
                fields.put(column[0], value.isEmpty() ? null : value);
            }
            for (String number : new String[] {"Quantity", "UnitPrice"}) {
                String value = fields.get(number);
                if (value == null) {
                    StubServer.send(exchange, 400, "text/plain", "These required fields must be completed: "
                            + (number.equals("Quantity") ? "Quantity" : "Sales Price"));
                    return;
                }
                try {
                    new BigDecimal(value);
                } catch (NumberFormatException e) {
                    StubServer.send(exchange, 400, "text/plain", "Enter a number: " + value);
                    return;
                }
            }
            items.add(fields);
        }
        store.update(opportunity.id(), Collections.singletonMap("Pricebook2Id", pricebook.id()), user);
        items.forEach(fields -> store.insert("OpportunityLineItem", fields, user));
        StubServer.send(exchange, 200, "application/json",
                new JSONObject().put("url", "/lightning/r/Opportunity/" + opportunity.id() + "/view").toString());
    }
}
