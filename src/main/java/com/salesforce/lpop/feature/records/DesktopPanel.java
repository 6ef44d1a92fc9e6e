/*
 * Describes an active modal panel that exposes its action bar and a body component typed by object
 * type.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.global.ForceModalAction;
import com.salesforce.lpop.framework.api.WebComponent;

public interface DesktopPanel extends WebComponent {
	
	ForceModalAction getModalAction();

	<V extends WebComponent> V getPanelBody(Class<V> clazz, ObjectType type);
}
