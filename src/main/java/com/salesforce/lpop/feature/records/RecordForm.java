/*
 * Record form that saves, optionally returning the component of a given type expected afterwards.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.framework.api.FormComponent;
import com.salesforce.lpop.framework.api.WebComponent;

public interface RecordForm extends FormComponent {			
	
	void save();
	
	<T extends WebComponent> T save(Class<T> nextPage);
}
