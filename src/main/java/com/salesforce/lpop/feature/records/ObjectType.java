/*
 * Navigable item that also serves as a page parameter and always reports the object-type parameter
 * kind.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.appexperience.NavItem;
import com.salesforce.webutils.parameters.PageParameter;

public interface ObjectType extends NavItem, PageParameter {

	@Override
    default Type getType() {
		return Type.OBJECT_TYPE;
	}
}
