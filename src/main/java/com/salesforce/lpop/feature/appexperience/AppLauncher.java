/*
 * Contract for searching the app launcher and landing on the object home place for the chosen
 * object type.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.framework.api.WebComponent;

public interface AppLauncher extends WebComponent {

    ObjectHomePlace searchAndSelect(String itemName, ObjectType objectName);
}
