/*
 * Acts on the active workspace, passing most subtab work to its subtab bar, which
 * getSubtabContainer loads as a new child on every call. Position-based methods cast that bar to
 * ConsoleTabContainerImpl to reach its package-private tab(int), select, closeTab and action
 * helpers, and parse the position string as an int. The attributes data-tab-id, data-type and
 * data-place are read from the workspace root at call time, so they follow whichever subtab is
 * active. The record panel getters load the active subtab as a RecordHomePlace.
 */
package com.salesforce.lpop.feature.consoleexperience;

import com.salesforce.lpop.feature.listview.ListViewManager;
import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.records.DetailPanel;
import com.salesforce.lpop.feature.records.HighlightsPanel;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.feature.records.RelatedListContainer;
import com.salesforce.lpop.feature.records.RelatedListPlace;
import com.salesforce.lpop.framework.api.Place;
import com.salesforce.lpop.framework.impl.WebComponentImpl;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.parameters.PageParameter;

import java.util.Map;

import org.openqa.selenium.By;

/**
 * The workspace of the active workspace tab: its subtab bar, its pinned regions and the content of
 * its active subtab. The workspace names the object type of that content, which the places and
 * the list view manager built for it get as their OBJECT_TYPE.
 */
@Locator(css = ".consoleWorkspace")
public class ConsoleWorkspaceImpl extends WebComponentImpl implements ConsoleWorkspace {

    /**
     * Place type of each kind of content a subtab shows.
     */
    private static final Map<String, Class<? extends Place>> PLACES = Map.of(
            "record", RecordHomePlace.class, "list", ObjectHomePlace.class, "related", RelatedListPlace.class);

    /**
     * Resolves the root again on each read, so a value read after a subtab switch reflects the new
     * content.
     */
    private String attribute(String name) {
        return getPageLocator().toPageElement(getDriver()).get(we -> we.getAttribute(name));
    }

    /**
     * For example, a data-type of "Account" becomes an OBJECT_TYPE parameter with that value.
     */
    private PageParameter objectType() {
        return PageParameter.from(PageParameter.Type.OBJECT_TYPE, attribute("data-type"));
    }

    /**
     * The cast holds only while the configured ConsoleTabContainer implementation is this class;
     * any other implementation throws ClassCastException here.
     */
    private ConsoleTabContainerImpl subtabs() {
        return (ConsoleTabContainerImpl) getSubtabContainer();
    }

    /**
     * Loads RecordHomePlace whatever the active subtab shows, so the panel getters assume a record
     * subtab is active.
     */
    private RecordHomePlace recordHome() {
        return getActiveSubtab(RecordHomePlace.class);
    }

    @Override
    public String getId() {
        return attribute("data-tab-id");
    }

    @Override
    @SuppressWarnings("unchecked")
    public <P extends Place> P getActiveSubtab(Class<? extends Place> placeClazz) {
        // Unchecked: a P that does not match placeClazz surfaces as a ClassCastException at the
        // caller's assignment.
        return (P) load(getChildInstance(placeClazz, objectType()));
    }

    @Override
    public String getActiveSubtabLabel() {
        return getSubtabContainer().getActiveTab();
    }

    @Override
    public boolean isActiveSubtabFocused() {
        return getSubtabContainer().isActiveTabFocused();
    }

    @Override
    public <P extends Place> P getSubtab(String position) throws Exception {
        ConsoleTabContainerImpl subtabs = subtabs();
        // A position that is not an integer throws NumberFormatException before any click.
        subtabs.select(subtabs.tab(Integer.parseInt(position)));
        // data-place is read after select, so it describes the subtab just activated; the map
        // holds only "record", "list" and "related", and any other value gives null.
        return getActiveSubtab(PLACES.get(attribute("data-place")));
    }

    @Override
    public <P extends Place> P getSubtab(String position, Class<? extends Place> placeClazz) throws Exception {
        ConsoleTabContainerImpl subtabs = subtabs();
        // Uses the caller's place type in place of the data-place lookup.
        subtabs.select(subtabs.tab(Integer.parseInt(position)));
        return getActiveSubtab(placeClazz);
    }

    @Override
    public boolean hasOverflow() {
        return getSubtabContainer().hasOverflow();
    }

    @Override
    public void selectSubtabAction(String subtabIndex, ConsoleTabContainer.TabAction action) throws Exception {
        ConsoleTabContainerImpl subtabs = subtabs();
        subtabs.selectTabActions(subtabs.tab(Integer.parseInt(subtabIndex)), action);
    }

    @Override
    public int getNumberOfSubtabs() throws Exception {
        return getSubtabContainer().getNumberOfTabs();
    }

    @Override
    public void closeSubtab(String subtabIndex) throws Exception {
        ConsoleTabContainerImpl subtabs = subtabs();
        // Same positional lookup as getSubtab, then a close that waits until the tab's id is gone.
        subtabs.closeTab(subtabs.tab(Integer.parseInt(subtabIndex)));
    }

    @Override
    public boolean hasSubtabAction(String subtabIndex, ConsoleTabContainer.TabAction action) throws Exception {
        ConsoleTabContainerImpl subtabs = subtabs();
        return subtabs.hasTabAction(subtabs.tab(Integer.parseInt(subtabIndex)), action);
    }

    @Override
    public void waitForExpectedSubtabCount(int expectedCount) {
        getSubtabContainer().waitForExpectedTabCount(expectedCount);
    }

    @Override
    public void waitForExpectedTitle(int index, String expectedTitle) {
        getSubtabContainer().waitForExpectedTitle(index, expectedTitle);
    }

    @Override
    public void waitForExpectedTitleContent(int index, String expectedTitleContent) {
        getSubtabContainer().waitForExpectedTitleContent(index, expectedTitleContent);
    }

    @Override
    public boolean isTabDirty(String tabLabel) {
        return getSubtabContainer().isTabDirty(tabLabel);
    }

    @Override
    public DetailPanel getDetailPanel() {
        return recordHome().getDetailPanel();
    }

    @Override
    public RelatedListContainer getRelatedListContainer() {
        return recordHome().getRLContainer();
    }

    @Override
    public HighlightsPanel getHighlightsPanel() {
        return recordHome().getHighlightsPanel();
    }

    @Override
    public ConsoleTabContainer getSubtabContainer() {
        return load(getChildInstance(ConsoleTabContainer.class));
    }

    @Override
    public boolean hasPinnedRegions() {
        // Goes through is, so a workspace without pinned regions answers false.
        return ConsoleTabContainerImpl.is(getPageLocator().toPageElement(getDriver()),
                we -> !we.findElements(By.cssSelector(".pinnedRegion")).isEmpty());
    }

    @Override
    public ListViewManager getListViewManager() {
        // Built for the object type shown at call time, read from data-type.
        return load(getChildInstance(ListViewManager.class, objectType()));
    }
}
