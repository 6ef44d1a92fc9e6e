/*
 * Implemented by the JAXB-bound spec class; supplies fields to bootstrap.
 */
package com.salesforce.webutils.pageobject;

import com.salesforce.webutils.element.PageField;

import java.util.List;

public interface PageSpecMapping {

    List<PageField> getFields();

}
