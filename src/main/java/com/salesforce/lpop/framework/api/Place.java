/*
 * Declares a page object that can be navigated to and reports its absolute URL.
 */
package com.salesforce.lpop.framework.api;

public interface Place extends WebComponent {

    void navigate();

    String getAbsoluteUrl();
}
