/*
 * Describes the top header: clicking one of a fixed set of buttons and loading a chosen component,
 * expanding the setup gear menu, and reaching the global search input.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.searchexperience.SearchInputDesktop;
import com.salesforce.lpop.framework.api.WebComponent;

import org.springframework.stereotype.Component;

/**
 * Interface that represents the top header with the Search Box and the header buttons.
 */
@Component("header")
public interface Header extends WebComponent {
    <T extends WebComponent> T clickHeaderButton(Class<T> nextPlace, HeaderButton headerButton);
    SetupGearMenu expandSetupMenu();
    SearchInputDesktop getSearch();

    /**
     * Each button carries a resource key, not a selector; HeaderImpl resolves it with getResource
     * before matching, so SETUP resolves setup.gear.
     */
    enum HeaderButton {

        USER_PROFILE_CARD("userprofile.card"),
        GLOBAL_CREATE("global.create"),
        HELP_AND_TRAINING("help.training"),
        SETUP("setup.gear"),
        NOTIFICATION("notification");

        final String resource;

        HeaderButton(String locator) {
            this.resource = locator;
        }

        public String getLocator() {
            return resource;
        }
    }
}
