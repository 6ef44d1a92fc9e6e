/*
 * Contract for building a page's named fields from a driver and fetching them by name.
 */
package com.salesforce.webutils.pageobject;

import com.salesforce.webutils.element.PageField;

import org.openqa.selenium.WebDriver;

public interface PageFieldsFactory {

    PageField get(String fieldName);

    void pageFactory(BasicPageObject page, WebDriver driver);
}
