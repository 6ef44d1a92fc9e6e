package com.salesforce.lpop.feature.searchexperience;

import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.element.PageElement;

/**
 * The header's search box as a page component: types the text, then opens the suggestion that
 * matches it.
 */
@Locator(name = "search.input.desktop")
public class GlobalSearchImpl extends WebComponentImpl implements GlobalSearch {

    @Locator(name = "search.input.box")
    private PageElement inputBox;

    /**
     * %s is the searched text.
     */
    @Locator(name = "search.results.option")
    private PageElement option;

    @Override
    public void search(String searchString) {
        log("Search for " + searchString);
        inputBox.click();
        inputBox.enterText(searchString);
        option.withText(searchString).click();
    }
}
