/*
 * Declares the setup home place, narrowing getHeader to the setup-specific header and exposing a
 * generic lookup for child components.
 */
package com.salesforce.lpop.feature.setupexperience;

import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.framework.api.WebComponent;

import org.springframework.stereotype.Component;

@Component("setup")
public interface SetupNodePlace extends ApplicationHomePlace {

    @Override
    SetupNodeHeader getHeader();

    <T extends WebComponent> T getComponent(Class<T> clazz);
}
