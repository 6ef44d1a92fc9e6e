package com.salesforce.lpop.feature.searchexperience;

import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.annotations.Parameters;
import com.salesforce.webutils.parameters.PageParameter;

import java.util.List;
import java.util.stream.Collectors;

import org.openqa.selenium.By;

@Locator(css = ".forceSearchResultsGridLVM")
@Parameters(type = PageParameter.Type.OBJECT_TYPE)
public class SearchResultGridImpl extends WebComponentImpl implements SearchResultGrid {

    /**
     * Clicks the link in the row at index (from 0), in the column whose header cell carries the
     * given title. Returns a RecordHomePlace for the given object type, already loaded, so its
     * onLoad has run.
     */
    @Override
    public RecordHomePlace clickRecord(final int index,
                                       final String header,
                                       final ObjectType type) {
        this.log(String.format("Click the record in row %s, column [%s]", index, header));
        this.getPageLocator().toPageElement(this.getDriver()).perform(grid -> {
            final List<String> headers = grid.findElements(By.cssSelector("thead th")).stream()
                    .map(th -> th.getAttribute("title")).collect(Collectors.toList());
            grid.findElements(By.cssSelector("tbody tr")).get(index).findElements(By.cssSelector("td, th"))
                    .get(headers.indexOf(header)).findElement(By.tagName("a")).click();
        });
        return this.load(this.getInstance(RecordHomePlace.class, type));
    }
}
