/*
 * Drives a search input located through three resource keys. getComponent stores the resource-0
 * locator in this class's own component field. bootstrap(driver) then builds the input box under
 * that locator. search types the query and clicks an option whose locator has the query
 * substituted into it.
 */
package com.salesforce.lpop.feature.searchexperience;

import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.SearchableElement;

import org.openqa.selenium.WebDriver;

/**
 * The order of these keys fixes their indexes for searchable(): 0 is the component, 1 the input
 * box, 2 the result option.
 */
@Component(resources = {
        "search.input.desktop",
        "search.input.box",
        "search.results.option"
})
public class SearchInputDesktopImpl extends LightningComponentImpl implements SearchInputDesktop {

    protected SearchableElement component;
    protected PageElement inputBox;

    @Override
    protected SearchableElement getComponent() {
        // This field hides the superclass's PageElement field of the same name; the parent
        // bootstrap calls getComponent before bootstrap(driver), so the field is set before
        // inputBox and search use it.
        this.component = this.searchable(0, this.index);
        return this.component;
    }

    @Override
    protected void bootstrap(final WebDriver driver) {
        this.inputBox = this.component.append("input", this.searchable(1, 0)).toPageElement(driver);
    }

    @Override
    public void enterSearchText(String query) {
        this.inputBox.click();
        this.inputBox.enterText(query);
        this.inputBox.click();
    }

    @Override
    public void search(String query) {
        this.enterSearchText(query);
        // Resource 2 is formatted with the query through String.format.
        PageElement option = this.component.append("option", this.searchable(2, 0, query)).toPageElement(driver);
        option.withDelay(3).click();
    }
}
