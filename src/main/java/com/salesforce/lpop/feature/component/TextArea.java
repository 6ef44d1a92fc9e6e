/*
 * Declares a text area component with no actions of its own.
 */
package com.salesforce.lpop.feature.component;

public interface TextArea extends LightningComponent {
}
