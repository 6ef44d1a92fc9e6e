/*
 * Declares the setup gear menu, whose items are clicked by position and which opens the setup app.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.setupexperience.SetupNodePlace;
import com.salesforce.lpop.framework.api.WebComponent;

public interface SetupGearMenu extends WebComponent {

  void clickListItem(int index);

  SetupNodePlace getSetupApp();
}
