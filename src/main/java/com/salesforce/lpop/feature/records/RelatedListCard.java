/*
 * One related list card on a record page, exposing its action bar.
 */
package com.salesforce.lpop.feature.records;

import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.framework.api.WebComponent;

public interface RelatedListCard extends WebComponent {

	DesktopAction getActions();
}
