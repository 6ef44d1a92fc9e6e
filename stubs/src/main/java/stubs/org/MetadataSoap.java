/*
 * Stand-in for the org's Metadata SOAP API (/services/Soap/m/{ver}, where the login's
 * metadataServerUrl leads): readMetadata and updateMetadata, the two calls this library makes, for
 * the metadata documents the org keeps (page layouts and profiles), one XML document per type and
 * full name, seeded from metadata/ on the classpath. updateMetadata replaces a layout after checking
 * that no field or related list appears twice, and merges a profile's layoutAssignments (one per
 * object and record type) into the stored profile. Every call needs a live session in its
 * SessionHeader.
 */
package stubs.org;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import stubs.StubServer;

public final class MetadataSoap implements HttpHandler {

    static final String NS = "http://soap.sforce.com/2006/04/metadata";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";

    /** Seed documents: file name = full name + "." + type in lower case. */
    private static final String[] SEEDS = {"Account-Account Layout.layout", "Admin.profile"};

    /** Stored documents by type + "/" + full name. */
    private static final Map<String, Doc> documents = new LinkedHashMap<>();

    /** One element of a metadata document: its name, and its text or its child elements. */
    static final class Doc {
        final String name;
        String text;
        final List<Doc> children = new ArrayList<>();

        Doc(String name, String text) {
            this.name = name;
            this.text = text;
        }

        static Doc of(Element element) {
            Doc doc = new Doc(element.getLocalName(), null);
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    doc.children.add(of((Element) n));
                }
            }
            if (doc.children.isEmpty() && !"true".equals(element.getAttributeNS(XSI_NS, "nil"))) {
                doc.text = element.getTextContent();
            }
            return doc;
        }

        List<Doc> all(String childName) {
            List<Doc> found = new ArrayList<>();
            children.stream().filter(c -> c.name.equals(childName)).forEach(found::add);
            return found;
        }

        /** Text of the first child of that name, or null. */
        String text(String childName) {
            return children.stream().filter(c -> c.name.equals(childName)).map(c -> c.text).findFirst().orElse(null);
        }

        void write(StringBuilder xml, String tag, String attributes) {
            xml.append('<').append(tag).append(attributes).append('>');
            if (text != null) {
                xml.append(escape(text));
            }
            children.forEach(c -> c.write(xml, c.name, ""));
            xml.append("</").append(tag).append('>');
        }
    }

    private static synchronized Map<String, Doc> documents() throws Exception {
        if (documents.isEmpty()) {
            for (String seed : SEEDS) {
                try (InputStream in = MetadataSoap.class.getResourceAsStream("/metadata/" + seed)) {
                    Doc doc = Doc.of(parse(in.readAllBytes()).getDocumentElement());
                    String fullName = seed.substring(0, seed.lastIndexOf('.'));
                    doc.children.add(0, new Doc("fullName", fullName));
                    documents.put(doc.name + "/" + fullName, doc);
                }
            }
        }
        return documents;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The request path is never read, so the version in /services/Soap/m/{ver} makes no
        // difference here, unlike the Metadata API, whose endpoint is versioned.
        try {
            Element envelope = parse(StubServer.body(exchange).getBytes(StandardCharsets.UTF_8)).getDocumentElement();
            Element header = child(envelope, "Header");
            Element session = header == null ? null : child(child(header, "SessionHeader"), "sessionId");
            if (session == null || RecordStore.get().userOfSession(session.getTextContent().trim()) == null) {
                fault(exchange, "INVALID_SESSION_ID", "INVALID_SESSION_ID: Invalid Session ID found in SessionHeader: Illegal Session");
                return;
            }
            Element call = firstElement(child(envelope, "Body"));
            String operation = call == null ? "" : call.getLocalName();
            StringBuilder result = new StringBuilder();
            synchronized (MetadataSoap.class) {
                Map<String, Doc> store = documents();
                if (operation.equals("readMetadata")) {
                    read(call, store, result);
                } else if (operation.equals("updateMetadata")) {
                    // Any number of metadata elements is taken in one call here, where the
                    // Metadata API's updateMetadata accepts at most ten per call.
                    for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            update((Element) n, store, result);
                        }
                    }
                } else {
                    fault(exchange, "INVALID_OPERATION", "INVALID_OPERATION: No operation available for request " + operation);
                    return;
                }
            }
            StubServer.send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\" xmlns=\"" + NS + "\" xmlns:xsi=\"" + XSI_NS + "\">"
                    + "<soapenv:Body><" + operation + "Response>" + result + "</" + operation + "Response>"
                    + "</soapenv:Body></soapenv:Envelope>");
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** Names with no document come back as nil records, so the results line up with the names. */
    private static void read(Element call, Map<String, Doc> store, StringBuilder xml) {
        String type = child(call, "type").getTextContent().trim();
        xml.append("<result>");
        // No cap on the number of fullNames here, where the Metadata API's readMetadata accepts at
        // most ten per call.
        for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getLocalName().equals("fullNames")) {
                Doc doc = store.get(type + "/" + n.getTextContent().trim());
                if (doc == null) {
                    xml.append("<records xsi:nil=\"true\"/>");
                } else {
                    doc.write(xml, "records", " xsi:type=\"" + type + "\"");
                }
            }
        }
        xml.append("</result>");
    }

    private static void update(Element metadata, Map<String, Doc> store, StringBuilder xml) {
        String xsiType = metadata.getAttributeNS(XSI_NS, "type");
        String type = xsiType.substring(xsiType.indexOf(':') + 1);
        Doc sent = Doc.of(metadata);
        String fullName = sent.text("fullName");
        Doc stored = store.get(type + "/" + fullName);
        String error;
        if (stored == null) {
            error = result("INVALID_CROSS_REFERENCE_KEY", "In field: fullName - no " + type + " named " + fullName + " found");
        } else if (type.equals("Layout")) {
            error = checkLayout(sent);
            if (error == null) {
                stored.children.clear();
                stored.children.addAll(sent.children);
            }
        } else if (type.equals("Profile")) {
            error = mergeProfile(stored, sent, store);
        } else {
            error = result("INVALID_TYPE", "Cannot update metadata of type " + type);
        }
        xml.append("<result>").append(error == null ? "" : error)
                .append("<fullName>").append(escape(fullName)).append("</fullName>")
                .append("<success>").append(error == null).append("</success></result>");
    }

    /** A field or a related list may appear on a layout only once. */
    private static String checkLayout(Doc layout) {
        Set<String> fields = new HashSet<>();
        for (Doc section : layout.all("layoutSections")) {
            for (Doc column : section.all("layoutColumns")) {
                for (Doc item : column.all("layoutItems")) {
                    String field = item.text("field");
                    if (field != null && !fields.add(field)) {
                        return result("FIELD_INTEGRITY_EXCEPTION", "Field: " + field + " appears more than once");
                    }
                }
            }
        }
        Set<String> lists = new HashSet<>();
        for (Doc list : layout.all("relatedLists")) {
            if (!lists.add(list.text("relatedList"))) {
                return result("FIELD_INTEGRITY_EXCEPTION", "Related list: " + list.text("relatedList") + " appears more than once");
            }
        }
        return null;
    }

    /**
     * Each layoutAssignments sent replaces the stored one for the same object and record type, or is
     * added, and its layout must exist; recordTypeVisibilities likewise per record type. Any other
     * element sent replaces the stored ones of its name.
     */
    private static String mergeProfile(Doc profile, Doc sent, Map<String, Doc> store) {
        for (Doc assignment : sent.all("layoutAssignments")) {
            if (!store.containsKey("Layout/" + assignment.text("layout"))) {
                return result("INVALID_CROSS_REFERENCE_KEY", "In field: layout - no Layout named " + assignment.text("layout") + " found");
            }
        }
        List<Doc> merged = new ArrayList<>(profile.children);
        for (Doc element : sent.children) {
            merged.removeIf(old -> old.name.equals(element.name) && !old.name.equals("fullName")
                    && (key(old) == null || key(old).equals(key(element))));
        }
        merged.addAll(sent.children.stream().filter(c -> !c.name.equals("fullName")).toList());
        // the API's element order: fullName first, then the others by name
        merged.sort((a, b) -> a.name.equals("fullName") ? -1 : b.name.equals("fullName") ? 1 : a.name.compareTo(b.name));
        profile.children.clear();
        profile.children.addAll(merged);
        return null;
    }

    /** What tells apart the elements of a repeated name: null where one sent replaces all stored. */
    private static String key(Doc element) {
        if (element.name.equals("layoutAssignments")) {
            String layout = element.text("layout");
            return layout.substring(0, Math.max(0, layout.indexOf('-'))) + "|" + element.text("recordType");
        }
        return element.name.equals("recordTypeVisibilities") ? element.text("recordType") : null;
    }

    private static String result(String statusCode, String message) {
        return "<errors><message>" + escape(message) + "</message><statusCode>" + statusCode + "</statusCode></errors>";
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        StubServer.send(exchange, 500, "text/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"" + SOAP_NS + "\" xmlns:sf=\"" + NS + "\"><soapenv:Body><soapenv:Fault>"
                + "<faultcode>sf:" + code + "</faultcode><faultstring>" + escape(message) + "</faultstring>"
                + "</soapenv:Fault></soapenv:Body></soapenv:Envelope>");
    }

    private static org.w3c.dom.Document parse(byte[] xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
    }

    private static Element child(Element parent, String localName) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && localName.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element firstElement(Element parent) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
