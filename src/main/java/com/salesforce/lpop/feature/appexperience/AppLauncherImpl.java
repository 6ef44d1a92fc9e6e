/*
 * Drives the app launcher: it types the query into the search box, submits it with Enter, clicks
 * the first search result after a delay, then loads the object home place for the given object
 * type. Locators come from named resources rather than inline selectors.
 */
package com.salesforce.lpop.feature.appexperience;

import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

import org.openqa.selenium.Keys;

@Locator(name = "applauncher.default.locator")
public class AppLauncherImpl extends WebComponentImpl implements AppLauncher {

    @Locator(name = "search.box")
    private PageElement searchBox;

    @Locator(name = "search.item")
    private PageElement searchItems;

    @Override
    public ObjectHomePlace searchAndSelect(String query, ObjectType objectName) {
        log("Enter search text into the search box on App Launher");
        searchBox.enterText(query).sendKey(Keys.ENTER);
        log("Click the first item after search");
        searchItems.withDelay(3)
                .click();
        // The returned place is resolved from objectName, not from the clicked result, so callers
        // must pass the type that matches the query.
        return load(getInstance(ObjectHomePlace.class, objectName));
    }
}
