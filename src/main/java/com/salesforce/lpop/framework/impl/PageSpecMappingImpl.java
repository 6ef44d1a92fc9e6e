/*
 * JAXB binding for a layout XML root. The date, input, lookup, picklist and textarea child
 * elements each map to their own implementation class and are collected, in document order, into
 * one PageField list. FormComponentImpl passes this class to its spec fields factory.
 */
package com.salesforce.lpop.framework.impl;

import com.salesforce.lpop.feature.component.DateImpl;
import com.salesforce.lpop.feature.component.InputImpl;
import com.salesforce.lpop.feature.component.LookupImpl;
import com.salesforce.lpop.feature.component.PickListImpl;
import com.salesforce.lpop.feature.component.TextAreaImpl;
import com.salesforce.webutils.element.PageField;
import com.salesforce.webutils.pageobject.PageSpecMapping;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Salesforce fields.
 *
 */
@XmlRootElement(name = "layout")
@XmlAccessorType(XmlAccessType.FIELD)
public class PageSpecMappingImpl implements PageSpecMapping {
    /**
     * Field access binds this private list directly, and the element name alone decides which
     * implementation class is created.
     */
    @XmlElements({
        @XmlElement(name = "date", type = DateImpl.class),
        @XmlElement(name = "input", type = InputImpl.class),
        @XmlElement(name = "lookup", type = LookupImpl.class),
        @XmlElement(name = "picklist", type = PickListImpl.class),
        @XmlElement(name = "textarea", type = TextAreaImpl.class),
    })
    private List<PageField> fields;

    @Override
    public List<PageField> getFields() {
        // Returns the bound list itself, not a copy.
        return fields;
    }
}
