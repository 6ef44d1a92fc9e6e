/*
 * Stand-in for the org's partner SOAP API (/services/Soap/u/{version}/...) as the force-wsc client
 * speaks it: login (at the auth path and at the serverUrl it returns), create, update, delete,
 * undelete, query, getServerTimestamp and logout, all answered from the record store. Results come
 * back in the element order the client reads, query values untyped and named as stored; faults and
 * per-record errors come in the shapes the client parses.
 */
package stubs.org;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubs.StubServer;
import stubs.org.RecordStore.Record;

/**
 * Answers partner SOAP calls posted as XML. handle parses the envelope, takes the first element of
 * the Body as the operation, and runs login without a session. Any other call needs a live session
 * id from the SessionHeader, and its result is wrapped in an element named for the operation plus
 * Response. A call refused as a whole raises Fault and is sent back as a SOAP fault with HTTP
 * status 500. Problems with one record in create, update, delete or undelete go instead into that
 * record's result, with success false. Every read and write goes to the shared RecordStore
 * instance.
 */
public final class PartnerSoap implements HttpHandler {

    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
    private static final String ENVELOPE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"" + XSI + "\" %s>"
            + "<soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";

    /** A call the org refuses as a whole, answered as a SOAP fault of the given class and code. */
    private static final class Fault extends Exception {
        final String type;
        final String code;
        final boolean query;

        Fault(String type, String code, String message, boolean query) {
            super(message);
            this.type = type;
            this.code = code;
            this.query = query;
        }
    }

    private final RecordStore store = RecordStore.get();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = StubServer.body(exchange);
        try {
            Element envelope = parse(body);
            Element call = first(child(envelope, "Body"));
            String op = call.getLocalName();
            String result = op.equals("login") ? login(exchange, call) : call(op, call, session(envelope));
            String xml = "<" + op + "Response>" + result + "</" + op + "Response>";
            StubServer.send(exchange, 200, "text/xml",
                    String.format(ENVELOPE, "xmlns=\"urn:partner.soap.sforce.com\" xmlns:sf=\"urn:sobject.partner.soap.sforce.com\"", xml));
        } catch (Fault fault) {
            String detail = "<sf:exceptionCode>" + fault.code + "</sf:exceptionCode><sf:exceptionMessage>"
                    + escape(fault.getMessage()) + "</sf:exceptionMessage>" + (fault.query ? "<sf:row>1</sf:row><sf:column>1</sf:column>" : "");
            String xml = "<soapenv:Fault><faultcode>sf:" + fault.code + "</faultcode><faultstring>" + fault.code + ": "
                    + escape(fault.getMessage()) + "</faultstring><detail><sf:" + fault.type + " xsi:type=\"sf:" + fault.type + "\">"
                    + detail + "</sf:" + fault.type + "></detail></soapenv:Fault>";
            StubServer.send(exchange, 500, "text/xml", String.format(ENVELOPE, "xmlns:sf=\"urn:fault.partner.soap.sforce.com\"", xml));
        }
    }

    private String login(HttpExchange exchange, Element call) throws Fault {
        String username = text(child(call, "username"));
        String session = store.login(username, text(child(call, "password")));
        if (session == null) {
            throw new Fault("LoginFault", "INVALID_LOGIN", "Invalid username, password, security token; or user locked out.", false);
        }
        String[] path = StubServer.path(exchange).split("/");
        String version = path.length > 4 ? path[4] : "58.0";
        Record user = store.userByName(username);
        String org = store.orgId();
        // passwordExpired and sandbox are always false here, whereas the org reports the real
        // state of the user and the org.
        return "<result><metadataServerUrl>" + StubServer.httpsUrl() + "/services/Soap/m/" + version + "/" + org
                + "</metadataServerUrl><passwordExpired>false</passwordExpired><sandbox>false</sandbox><serverUrl>"
                + StubServer.httpsUrl() + "/services/Soap/u/" + version + "/" + org + "</serverUrl><sessionId>" + session
                + "</sessionId><userId>" + user.id() + "</userId><userInfo><organizationId>" + org + "</organizationId>"
                + "<userEmail>" + escape(user.get("Email")) + "</userEmail><userFullName>" + escape(user.get("Name"))
                + "</userFullName><userId>" + user.id() + "</userId><userName>" + escape(user.get("Username"))
                + "</userName></userInfo></result>";
    }

    private String call(String op, Element call, String session) throws Fault {
        String userId = store.userOfSession(session);
        if (userId == null) {
            throw new Fault("UnexpectedErrorFault", "INVALID_SESSION_ID", "Invalid Session ID found in SessionHeader: Illegal Session", false);
        }
        StringBuilder results = new StringBuilder();
        switch (op) {
            case "create":
            case "update":
                // This accepts any number of sObjects in one call, whereas the org refuses a
                // create or update of more than 200 records.
                for (Element sObject : children(call, "sObjects")) {
                    results.append(save(op, sObject, userId));
                }
                return results.toString();
            case "delete":
            case "undelete":
                for (Element id : children(call, "ids")) {
                    results.append(remove(op, text(id)));
                }
                return results.toString();
            case "query":
                return query(text(child(call, "queryString")));
            case "getServerTimestamp":
                return "<result><timestamp>" + RecordStore.now() + "</timestamp></result>";
            case "logout":
                store.logout(session);
                return "";
            default:
                // Every other operation is refused here with an UNKNOWN_EXCEPTION fault, including
                // ones the org serves such as retrieve, upsert and queryMore.
                throw new Fault("UnexpectedErrorFault", "UNKNOWN_EXCEPTION", "The stand-in does not serve " + op, false);
        }
    }

    /** One create or update, answered as a SaveResult with the errors that stop it. */
    private String save(String op, Element sObject, String userId) {
        String type = null;
        String id = null;
        Map<String, String> fields = new LinkedHashMap<>();
        for (Element field : children(sObject, null)) {
            String name = field.getLocalName();
            // The org keeps no empty text: an empty value is saved as no value.
            String value = "true".equals(field.getAttributeNS(XSI, "nil")) || text(field).isEmpty() ? null : text(field);
            if (name.equals("type")) {
                type = value;
            } else if (name.equals("Id")) {
                id = value;
            } else if (name.equals("fieldsToNull")) {
                fields.put(value, null);
            } else {
                fields.put(name, value);
            }
        }
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey().endsWith("Id") && field.getValue() != null && !Soql.isId(field.getValue())) {
                return error(null, "MALFORMED_ID", field.getKey() + ": id value of incorrect type: " + field.getValue(), field.getKey());
            }
        }
        try {
            if (op.equals("create")) {
                return success(store.insert(type, fields, userId).id());
            }
            if (id == null) {
                return error(null, "MISSING_ARGUMENT", "Id not specified in an update call", null);
            }
            Record record = store.find(id);
            if (record == null || !record.type.equalsIgnoreCase(type)) {
                return missing(id);
            }
            return success(store.update(record.id(), fields, userId).id());
        } catch (IllegalArgumentException refused) {
            String message = refused.getMessage();
            return error(null, message.startsWith("Duplicate") ? "DUPLICATE_VALUE" : "FIELD_CUSTOM_VALIDATION_EXCEPTION", message, null);
        }
    }

    /** One delete or undelete, answered as a DeleteResult or UndeleteResult. */
    private String remove(String op, String id) {
        Record record = store.lookup(id);
        if (op.equals("delete") ? store.delete(id) : store.undelete(id)) {
            return success(record.id());
        }
        if (record == null) {
            return missing(id);
        }
        return op.equals("delete") ? error(record.id(), "ENTITY_IS_DELETED", "entity is deleted", null)
                : error(record.id(), "UNDELETE_FAILED", "Entity is not in the recycle bin", null);
    }

    private String query(String soql) throws Fault {
        Soql query;
        try {
            query = Soql.parse(soql);
        } catch (Soql.QueryException e) {
            throw e.invalidId ? new Fault("InvalidIdFault", "INVALID_ID_FIELD", e.getMessage(), false)
                    : new Fault("MalformedQueryFault", "MALFORMED_QUERY", e.getMessage(), true);
        }
        List<Record> rows = query.run(store);
        StringBuilder records = new StringBuilder();
        for (Record row : rows) {
            records.append("<records xsi:type=\"sf:sObject\"><sf:type>").append(row.type).append("</sf:type>");
            boolean idSelected = query.fields.stream().anyMatch(f -> f.equalsIgnoreCase("Id"));
            records.append(idSelected ? "<sf:Id>" + row.id() + "</sf:Id>" : "<sf:Id xsi:nil=\"true\"/>");
            for (String field : query.fields) {
                if (!field.equalsIgnoreCase("Id")) {
                    String name = storedName(query.type, row, field);
                    String value = Soql.value(store, row, field);
                    records.append(value == null ? "<sf:" + name + " xsi:nil=\"true\"/>"
                            : "<sf:" + name + ">" + escape(value) + "</sf:" + name + ">");
                }
            }
            records.append("</records>");
        }
        // All matching rows come back in one batch, with done true and no queryLocator, whereas
        // the org splits large results into batches that are fetched with queryMore.
        return "<result><done>true</done><queryLocator xsi:nil=\"true\"/>" + records + "<size>" + rows.size() + "</size></result>";
    }

    /** A field's name in the case it was stored with, on this record or another of its type. */
    private String storedName(String type, Record row, String field) {
        List<Record> candidates = new ArrayList<>(List.of(row));
        candidates.addAll(store.list(type));
        for (Record record : candidates) {
            for (String name : record.fields.keySet()) {
                if (name.equalsIgnoreCase(field)) {
                    return name;
                }
            }
        }
        return field;
    }

    private String missing(String id) {
        return Soql.isId(id) ? error(null, "INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", null)
                : error(null, "MALFORMED_ID", "Record ID: id value of incorrect type: " + id, null);
    }

    private static String success(String id) {
        return "<result><id>" + id + "</id><success>true</success></result>";
    }

    private static String error(String id, String status, String message, String field) {
        return "<result><errors>" + (field == null ? "" : "<fields>" + field + "</fields>") + "<message>" + escape(message)
                + "</message><statusCode>" + status + "</statusCode></errors>"
                + (id == null ? "<id xsi:nil=\"true\"/>" : "<id>" + id + "</id>") + "<success>false</success></result>";
    }

    private static String session(Element envelope) {
        Element header = child(envelope, "Header");
        Element sessionHeader = header == null ? null : child(header, "SessionHeader");
        return sessionHeader == null ? null : text(child(sessionHeader, "sessionId"));
    }

    private static Element parse(String xml) throws Fault {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
            return document.getDocumentElement();
        } catch (Exception e) {
            throw new Fault("UnexpectedErrorFault", "UNKNOWN_EXCEPTION", "Unreadable request: " + e.getMessage(), false);
        }
    }

    /** The child elements with the given local name, or all of them for null. */
    private static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && (name == null || name.equals(node.getLocalName()))) {
                children.add((Element) node);
            }
        }
        return children;
    }

    private static Element child(Element parent, String name) {
        List<Element> children = parent == null ? List.of() : children(parent, name);
        return children.isEmpty() ? null : children.get(0);
    }

    private static Element first(Element parent) {
        return child(parent, null);
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
