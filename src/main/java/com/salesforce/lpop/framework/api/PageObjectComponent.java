/*
 * A WebComponent subtype that adds no members of its own.
 */
package com.salesforce.lpop.framework.api;

public interface PageObjectComponent extends WebComponent {
}
