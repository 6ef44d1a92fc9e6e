/*
 * Describes the home page that serves as an entry point: it returns the header, the global
 * navigation, and any other component built from here with page parameters.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.feature.appexperience.GlobalNavigation;
import com.salesforce.lpop.feature.appexperience.Header;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.webutils.parameters.PageParameter;

import org.springframework.stereotype.Component;

@Component("home")
public interface ApplicationHomePlace extends WebComponent {
    Header getHeader();

    GlobalNavigation getGlobalNavigator();

    <T extends WebComponent> T from(Class<T> page, PageParameter... parameter);
}
