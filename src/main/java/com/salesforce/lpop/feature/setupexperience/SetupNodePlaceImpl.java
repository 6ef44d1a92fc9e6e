/*
 * Setup home place, reached at the given navigation URL and located inside the active workspace.
 * getHeader and getComponent both create a child instance and pass it through load, so its onLoad
 * has run before the caller gets it.
 */
package com.salesforce.lpop.feature.setupexperience;

import com.salesforce.lpop.feature.global.ApplicationHomePlaceImpl;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.NavigationUrl;

@Locator(css = ".oneWorkspace.active .onesetupSetupComponent")
@NavigationUrl(url = "/lightning/setup/SetupOneHome/home")
public class SetupNodePlaceImpl extends ApplicationHomePlaceImpl implements SetupNodePlace {

    @Override
    public SetupNodeHeader getHeader() {
        return load(getChildInstance(SetupNodeHeader.class));
    }

    @Override
    public <T extends WebComponent> T getComponent(Class<T> clazz) {
        return this.load(getChildInstance(clazz));
    }
}
