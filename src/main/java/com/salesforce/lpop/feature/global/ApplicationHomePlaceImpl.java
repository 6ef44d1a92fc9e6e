/*
 * Represents the home page, found by the app nav container and reached at the home URL. Its
 * navigation bar and header are injected component fields, and each getter loads them before
 * returning. from() opens any other component type with page parameters.
 */
package com.salesforce.lpop.feature.global;

import com.salesforce.lpop.feature.appexperience.GlobalNavigation;
import com.salesforce.lpop.feature.appexperience.Header;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.NavigationUrl;
import com.salesforce.webutils.parameters.PageParameter;

@Locator(css = "one-appnav.oneAppNavContainer")  // default to internal context
@NavigationUrl(url = "/lightning/page/home")
public class ApplicationHomePlaceImpl extends WebComponentImpl implements ApplicationHomePlace {

    @Component(isRelative = false)
    private GlobalNavigation navigationBar;

    @Component(isRelative = false)
    private Header header;

    @Override
    public GlobalNavigation getGlobalNavigator() {
        return load(navigationBar);
    }

    @Override
    public Header getHeader() {
        return load(header);
    }

    @Override
    public <T extends WebComponent> T from(Class<T> page, PageParameter... parameter) {
        // Builds an instance of the requested class with the given parameters and loads it, so the
        // caller gets a ready component whatever page it belongs to.
        return load(getInstance(page, parameter));
    }
}
