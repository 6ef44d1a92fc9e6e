package com.salesforce.lpop.feature.component;

/**
 * Handle the <b>HTML Select Element</b>.
 * 
 * <p>Select handling is mostly built in to Selenium but this is our Page
 * Object abstraction.
 */
public interface Select extends LightningComponent {
}
