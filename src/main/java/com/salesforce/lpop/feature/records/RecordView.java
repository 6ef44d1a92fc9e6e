/*
 * Record layout view with nothing beyond the base component.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.WebComponent;

public interface RecordView extends WebComponent {}
