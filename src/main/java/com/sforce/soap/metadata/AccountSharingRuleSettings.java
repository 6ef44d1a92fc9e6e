/*
 * SOAP binding for three string settings, caseAccessLevel, contactAccessLevel and
 * opportunityAccessLevel, that reads and writes itself through a TypeMapper. load consumes the
 * start tag, tries the three elements in fixed order, then consumes the end tag. write mirrors
 * this inside an element whose name the caller supplies. Each field has an __is_set flag that only
 * its public setter raises, and the flag travels with the value on write. Element descriptors are
 * built lazily and cached per field name.
 */
package com.sforce.soap.metadata;

import com.sforce.ws.ConnectionException;
import com.sforce.ws.bind.TypeInfo;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;
import com.sforce.ws.util.Verbose;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

public class AccountSharingRuleSettings implements XMLizable {
    /**
     * Keyed by field name only: the first lookup for a name builds its TypeInfo, and later lookups
     * return that same object whatever arguments they pass.
     */
    private transient Map<String, TypeInfo> typeInfoCache = new HashMap<>();

    private TypeInfo _lookupTypeInfo(String fieldName, String namespace, String name, String typeNS, String type, int minOcc, int maxOcc, boolean elementForm) {
        TypeInfo typeInfo = this.typeInfoCache.get(fieldName);
        if (typeInfo == null) {
            typeInfo = new TypeInfo(namespace, name, typeNS, type, minOcc, maxOcc, elementForm);
            this.typeInfoCache.put(fieldName, typeInfo);
        }

        return typeInfo;
    }

    /**
     * Stays false until setCaseAccessLevel runs, so a field set to null differs from one never
     * set.
     */
    private boolean caseAccessLevel__is_set = false;
    private String caseAccessLevel;

    public String getCaseAccessLevel() {
        return this.caseAccessLevel;
    }

    public void setCaseAccessLevel(String caseAccessLevel) {
        this.caseAccessLevel = caseAccessLevel;
        this.caseAccessLevel__is_set = true;
    }

    /**
     * The value is set only if verifyElement accepts the next element; otherwise the field and its
     * flag stay as they were and nothing is consumed here.
     */
    protected void setCaseAccessLevel(XmlInputStream __in, TypeMapper __typeMapper) throws IOException, ConnectionException {
        __in.peekTag();
        if (__typeMapper.verifyElement(__in, this._lookupTypeInfo("caseAccessLevel", "http://soap.sforce.com/2006/04/metadata", "caseAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true))) {
            this.setCaseAccessLevel(__typeMapper.readString(__in, this._lookupTypeInfo("caseAccessLevel", "http://soap.sforce.com/2006/04/metadata", "caseAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true), String.class));
        }
    }

    /**
     * Hands the value together with its is-set flag to the TypeMapper, which receives both to
     * decide how the element is written.
     */
    private void writeFieldCaseAccessLevel(XmlOutputStream __out, TypeMapper __typeMapper) throws IOException {
        __typeMapper.writeObject(__out, this._lookupTypeInfo("caseAccessLevel", "http://soap.sforce.com/2006/04/metadata", "caseAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true), this.caseAccessLevel, this.caseAccessLevel__is_set);
    }

    private boolean contactAccessLevel__is_set = false;
    private String contactAccessLevel;

    public String getContactAccessLevel() {
        return this.contactAccessLevel;
    }

    public void setContactAccessLevel(String contactAccessLevel) {
        this.contactAccessLevel = contactAccessLevel;
        this.contactAccessLevel__is_set = true;
    }

    /**
     * Same pattern as caseAccessLevel: read only when the next element verifies as
     * contactAccessLevel.
     */
    protected void setContactAccessLevel(XmlInputStream __in, TypeMapper __typeMapper) throws IOException, ConnectionException {
        __in.peekTag();
        if (__typeMapper.verifyElement(__in, this._lookupTypeInfo("contactAccessLevel", "http://soap.sforce.com/2006/04/metadata", "contactAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true))) {
            this.setContactAccessLevel(__typeMapper.readString(__in, this._lookupTypeInfo("contactAccessLevel", "http://soap.sforce.com/2006/04/metadata", "contactAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true), String.class));
        }
    }

    private void writeFieldContactAccessLevel(XmlOutputStream __out, TypeMapper __typeMapper) throws IOException {
        __typeMapper.writeObject(__out, this._lookupTypeInfo("contactAccessLevel", "http://soap.sforce.com/2006/04/metadata", "contactAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true), this.contactAccessLevel, this.contactAccessLevel__is_set);
    }

    private boolean opportunityAccessLevel__is_set = false;
    private String opportunityAccessLevel;

    public String getOpportunityAccessLevel() {
        return this.opportunityAccessLevel;
    }

    public void setOpportunityAccessLevel(String opportunityAccessLevel) {
        this.opportunityAccessLevel = opportunityAccessLevel;
        this.opportunityAccessLevel__is_set = true;
    }

    /**
     * Same pattern: read only when the next element verifies as opportunityAccessLevel.
     */
    protected void setOpportunityAccessLevel(XmlInputStream __in, TypeMapper __typeMapper) throws IOException, ConnectionException {
        __in.peekTag();
        if (__typeMapper.verifyElement(__in, this._lookupTypeInfo("opportunityAccessLevel", "http://soap.sforce.com/2006/04/metadata", "opportunityAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true))) {
            this.setOpportunityAccessLevel(__typeMapper.readString(__in, this._lookupTypeInfo("opportunityAccessLevel", "http://soap.sforce.com/2006/04/metadata", "opportunityAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true), String.class));
        }
    }

    private void writeFieldOpportunityAccessLevel(XmlOutputStream __out, TypeMapper __typeMapper) throws IOException {
        __typeMapper.writeObject(__out, this._lookupTypeInfo("opportunityAccessLevel", "http://soap.sforce.com/2006/04/metadata", "opportunityAccessLevel", "http://www.w3.org/2001/XMLSchema", "string", 1, 1, true), this.opportunityAccessLevel, this.opportunityAccessLevel__is_set);
    }

    @Override
    public void write(QName __element, XmlOutputStream __out, TypeMapper __typeMapper) throws IOException {
        // The element name comes from the caller, so the same object can be nested under any tag;
        // the fields keep their own fixed names.
        __out.writeStartTag(__element.getNamespaceURI(), __element.getLocalPart());
        this.writeFields(__out, __typeMapper);
        __out.writeEndTag(__element.getNamespaceURI(), __element.getLocalPart());
    }

    /**
     * Protected hook that delegates to writeFields1; a subclass can override it to append its own
     * fields.
     */
    protected void writeFields(XmlOutputStream __out, TypeMapper __typeMapper) throws IOException {
        this.writeFields1(__out, __typeMapper);
    }

    @Override
    public void load(XmlInputStream __in, TypeMapper __typeMapper) throws IOException, ConnectionException {
        // The start tag must be consumed first, since each field reader only peeks at the next
        // tag.
        __typeMapper.consumeStartTag(__in);
        this.loadFields(__in, __typeMapper);
        __typeMapper.consumeEndTag(__in);
    }

    protected void loadFields(XmlInputStream __in, TypeMapper __typeMapper) throws IOException, ConnectionException {
        this.loadFields1(__in, __typeMapper);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Example result: "[AccountSharingRuleSettings  caseAccessLevel='…'\n
        // contactAccessLevel='…'\n opportunityAccessLevel='…'\n]\n", with each value rendered by
        // Verbose.toString.
        sb.append("[AccountSharingRuleSettings ");
        this.toString1(sb);
        sb.append("]\n");
        return sb.toString();
    }

    private void toStringHelper(StringBuilder sb, String name, Object value) {
        sb.append(' ').append(name).append("='").append(Verbose.toString(value)).append("'\n");
    }

    private void writeFields1(XmlOutputStream __out, TypeMapper __typeMapper) throws IOException {
        // Writes in the same order that loadFields1 reads.
        this.writeFieldCaseAccessLevel(__out, __typeMapper);
        this.writeFieldContactAccessLevel(__out, __typeMapper);
        this.writeFieldOpportunityAccessLevel(__out, __typeMapper);
    }

    private void loadFields1(XmlInputStream __in, TypeMapper __typeMapper) throws IOException, ConnectionException {
        // Order matters: each reader checks only the current next element, so an element out of
        // this order is not picked up by its reader.
        this.setCaseAccessLevel(__in, __typeMapper);
        this.setContactAccessLevel(__in, __typeMapper);
        this.setOpportunityAccessLevel(__in, __typeMapper);
    }

    private void toString1(StringBuilder sb) {
        // Uses the raw fields, so unset and null values both appear here through Verbose.toString.
        this.toStringHelper(sb, "caseAccessLevel", this.caseAccessLevel);
        this.toStringHelper(sb, "contactAccessLevel", this.contactAccessLevel);
        this.toStringHelper(sb, "opportunityAccessLevel", this.opportunityAccessLevel);
    }
}
