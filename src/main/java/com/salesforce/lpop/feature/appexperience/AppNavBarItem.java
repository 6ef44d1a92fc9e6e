/*
 * Contract for one nav-bar entry: click it or one of its dropdown items, optionally loading a
 * following place, or give it focus.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.framework.api.Place;
import com.salesforce.lpop.framework.api.WebComponent;

public interface AppNavBarItem extends WebComponent {

    void click();

    <P extends Place> P click(Class<P> nextView);

    void clickDropdownItem(String text);

    <P extends Place> P clickDropdownItem(String text, Class<P> nextView);

    void focus();
}
