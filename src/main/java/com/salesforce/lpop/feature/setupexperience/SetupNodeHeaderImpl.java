/*
 * Binds the inherited Header behavior to the element matched by the .onesetupSetupHeader CSS
 * locator.
 */
package com.salesforce.lpop.feature.setupexperience;

import com.salesforce.lpop.feature.appexperience.HeaderImpl;
import com.salesforce.webutils.annotations.Locator;

@Locator(css = ".onesetupSetupHeader")
public class SetupNodeHeaderImpl extends HeaderImpl implements SetupNodeHeader {

}
