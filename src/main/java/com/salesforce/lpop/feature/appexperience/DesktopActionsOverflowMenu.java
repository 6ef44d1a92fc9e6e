/*
 * Contract for the actions overflow menu: click an entry by label, returning the menu.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.api.WebComponent;

public interface DesktopActionsOverflowMenu extends WebComponent {

    DesktopActionsOverflowMenu getAction(String operationLabel);

}
