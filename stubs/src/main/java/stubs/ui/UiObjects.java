/*
 * Stand-in for the org's page layouts: for each object the web pages show, its labels, the fields
 * its record form and detail view hold (in this order, each of one field kind), the fields of its
 * highlights panel and its related lists. The XML page specs RecordFormImpl_<Obj>.xml and
 * RecordViewImpl_<Obj>.xml under src/main/resources follow these lists.
 */
package stubs.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.org.RecordStore;
import stubs.org.RecordStore.Record;

final class UiObjects {

    /** Field kinds typed into as plain inputs; the detail view shows every other kind as text. */
    static final List<String> INPUTS = Arrays.asList(
            "text", "currency", "email", "name", "number", "percent", "state", "phone", "url", "city", "textarea");

    static final class Field {
        final String name;
        final String label;
        final String kind;
        /** The lookup's object, or the picklist's and select's options. */
        final List<String> options;

        Field(String spec) {
            String[] parts = spec.split("\\|");
            name = parts[0];
            label = parts[1];
            kind = parts[2];
            options = parts.length > 3 ? Arrays.asList(parts[3].split(";")) : Collections.emptyList();
        }

        String viewKind() {
            return INPUTS.contains(kind) ? kind : "text";
        }
    }

    static final class UiObject {
        final String type;
        final String label;
        final String plural;
        final String required;
        final List<String> highlights;
        final List<Field> fields = new ArrayList<>();
        /** Related lists: label, child object, the child's field that points here. */
        final List<String[]> related = new ArrayList<>();

        UiObject(String type, String label, String plural, String required, String highlights) {
            this.type = type;
            this.label = label;
            this.plural = plural;
            this.required = required;
            this.highlights = highlights.isEmpty() ? Collections.emptyList() : Arrays.asList(highlights.split(","));
        }

        /** The title of its nav bar link and app launcher item: the plural without spaces. */
        String navTitle() {
            return plural.replace(" ", "");
        }

        Field field(String name) {
            return fields.stream().filter(f -> f.name.equalsIgnoreCase(name)).findFirst().orElse(null);
        }
    }

    static final Map<String, UiObject> ALL = new LinkedHashMap<>();

    static {
        add("Account", "Account", "Accounts", "Name", "Phone,Website,Type",
                "Name|Account Name|name", "Phone|Phone|phone", "Website|Website|url",
                "Type|Type|picklist|Prospect;Customer - Direct;Customer - Channel;Partner;Other",
                "ParentId|Parent Account|lookup|Account", "AnnualRevenue|Annual Revenue|currency",
                "NumberOfEmployees|Employees|number", "BillingCity|Billing City|city",
                "BillingState|Billing State|state", "Description|Description|textarea")
                .related.addAll(Arrays.asList(new String[] {"Contacts", "Contact", "AccountId"},
                        new String[] {"Opportunities", "Opportunity", "AccountId"}));
        add("Contact", "Contact", "Contacts", "LastName", "Title,AccountId,Phone",
                "Salutation|Salutation|select|Mr.;Ms.;Mrs.;Dr.;Prof.", "FirstName|First Name|text",
                "LastName|Last Name|text", "Title|Title|text", "AccountId|Account Name|lookup|Account",
                "Email|Email|email", "Phone|Phone|phone", "Birthdate|Birthdate|date",
                "LeadSource|Lead Source|picklist|Web;Phone Inquiry;Partner Referral;Other",
                "MailingCity|Mailing City|city", "MailingState|Mailing State|state",
                "Description|Description|textarea")
                .related.add(new String[] {"Campaign History", "CampaignMember", "ContactId"});
        add("Opportunity", "Opportunity", "Opportunities", "Name", "AccountId,CloseDate,Amount",
                "Name|Opportunity Name|name", "AccountId|Account Name|lookup|Account", "CloseDate|Close Date|date",
                "StageName|Stage|picklist|Prospecting;Qualification;Needs Analysis;Proposal/Price Quote;"
                        + "Negotiation/Review;Closed Won;Closed Lost",
                "Amount|Amount|currency", "Probability|Probability (%)|percent", "NextStep|Next Step|text",
                "Description|Description|textarea")
                .related.add(new String[] {"Products", "OpportunityLineItem", "OpportunityId"});
        add("Campaign", "Campaign", "Campaigns", "Name", "Type,Status,StartDate",
                "Name|Campaign Name|name", "Type|Type|picklist|Conference;Webinar;Email;Advertisement;Other",
                "Status|Status|picklist|Planned;In Progress;Completed;Aborted", "StartDate|Start Date|date",
                "EndDate|End Date|date", "BudgetedCost|Budgeted Cost|currency",
                "ExpectedResponse|Expected Response (%)|percent", "Description|Description|textarea")
                .related.add(new String[] {"Campaign Members", "CampaignMember", "CampaignId"});
        add("PartnerFundRequest", "Partner Fund Request", "Partner Fund Requests", "Title", "RequestedAmount,Status",
                "Title|Title|name", "RequestedAmount|Requested Amount|currency",
                "BudgetId|Budget|lookup|PartnerMarketingBudget",
                "Activity|Activity|picklist|Event;Advertisement;Direct Marketing;Other",
                "Status|Status|picklist|Draft;Submitted;Approved;Rejected", "Description|Description|textarea");
        add("PartnerMarketingBudget", "Partner Marketing Budget", "Partner Marketing Budgets", "Title", "Amount,Type",
                "Title|Title|name", "Amount|Amount|currency", "Type|Type|picklist|Marketing Funds;Co-op Funds",
                "StartDate|Start Date|date", "Description|Description|textarea")
                .related.add(new String[] {"Fund Requests", "PartnerFundRequest", "BudgetId"});
    }

    private static UiObject add(String type, String label, String plural, String required, String highlights,
                                String... fields) {
        UiObject object = new UiObject(type, label, plural, required, highlights);
        for (String field : fields) {
            object.fields.add(new Field(field));
        }
        ALL.put(type.toLowerCase(), object);
        return object;
    }

    /** The layout of a type; a type without one shows its stored fields as read-only text. */
    static UiObject of(String type) {
        UiObject known = ALL.get(type.toLowerCase());
        if (known != null) {
            return known;
        }
        UiObject generic = new UiObject(type, type, type + "s", null, "");
        RecordStore.get().list(type).stream().flatMap(r -> r.fields.keySet().stream()).distinct()
                .filter(name -> !name.equalsIgnoreCase("Id") && !name.equalsIgnoreCase("IsDeleted"))
                .forEach(name -> generic.fields.add(new Field(name + "|" + name + "|text")));
        return generic;
    }

    /** What a record is called on the pages. */
    static String name(Record record) {
        for (String field : new String[] {"Name", "Title", "Subject"}) {
            if (record.get(field) != null) {
                return record.get(field);
            }
        }
        return record.id();
    }

    /** The value a field shows: a lookup shows the name of the record it points to. */
    static String display(Record record, Field field) {
        String value = record == null ? null : record.get(field.name);
        if (value != null && field.kind.equals("lookup")) {
            Record target = RecordStore.get().find(value);
            return target == null ? value : name(target);
        }
        return value == null ? "" : value;
    }
}
