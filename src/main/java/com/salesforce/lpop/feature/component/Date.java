/*
 * Declares a date field component with no actions of its own.
 */
package com.salesforce.lpop.feature.component;

public interface Date extends LightningComponent {

}
