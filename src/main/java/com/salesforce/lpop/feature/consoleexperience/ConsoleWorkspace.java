package com.salesforce.lpop.feature.consoleexperience;

import com.salesforce.lpop.feature.listview.ListViewManager;
import com.salesforce.lpop.feature.records.DetailPanel;
import com.salesforce.lpop.feature.records.HighlightsPanel;
import com.salesforce.lpop.feature.records.RelatedListContainer;
import com.salesforce.lpop.framework.api.Place;
import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Work Space panel
 */
public interface ConsoleWorkspace extends WebComponent {

    /**
     * Retrieve the ID of the workspace
     */
    String getId();

    /**
     * Return the active sub tab instance wrapped with a place instance specified as argument.
     *
     * @param placeClazz a place class that wraps the active sub tab
     * @return the place wrapping the active sub tab
     */
    <P extends Place> P getActiveSubtab(Class<? extends Place> placeClazz);

    /**
     * Return the label of the active sub tab
     */
    String getActiveSubtabLabel();

    /**
     * Returns true if the active sub tab of this workspace panel is focused, false otherwise
     */
    boolean isActiveSubtabFocused();

    /**
     * Retrieve a sub tab panel based on the position of the tab
     *
     * @param position position of the subtab relative to other subtabs
     * @return the subtab panel that represents the content of the selected subtab
     * @throws Exception if subtab not found
     */
    <P extends Place> P getSubtab(String position) throws Exception;

    /**
     * Return a sub tab instance wrapped with a place instance specified as argument.
     *
     *
     * @param position index of the subtab to find
     * @param placeClazz a place class that wraps the sub tab
     * @return the place wrapping the sub tab
     * @throws Exception if subtab not found
     */
    <P extends Place> P getSubtab(String position, Class<? extends Place> placeClazz) throws Exception;

    /**
     * @return true if subtabs are present and the overflow menu for the subtabs is visible
     */
    boolean hasOverflow();

    /**
     * Selects menu item from a subtab dropdown menu
     * @param subtabIndex index of the subtab in the tab container
     * @param action selects action from the subtab dropdown menu
     * @throws Exception if subtab not found
     */
    void selectSubtabAction(String subtabIndex, ConsoleTabContainer.TabAction action) throws Exception;

    /**
     * Returns the number of subtabs in the subtab container
     *
     * @throws Exception if subtabs are not found
     */
    int getNumberOfSubtabs() throws Exception;

    /**
     * Closes subtab
     * @param subtabIndex subtab index
     * @throws Exception if subtab not found
     */
    void closeSubtab(String subtabIndex) throws Exception;

    /**
     * Returns true if given action is present in the subtab dropdown menu for the given subtab index
     * @param subtabIndex index of the subtab in the tab container
     * @param action given action to search in the given subtab dropdown menu
     */
    boolean hasSubtabAction(String subtabIndex, ConsoleTabContainer.TabAction action) throws Exception;

    /**
     * Waits until this workspace shows the given number of subtabs; unlike getNumberOfSubtabs it
     * declares no checked exception.
     */
    void waitForExpectedSubtabCount(int expectedCount);

    /**
     * Waits until the subtab at the given index shows the expected title. The index is an int
     * here, while the subtab lookups above take a String position.
     */
    void waitForExpectedTitle(int index, String expectedTitle);

    /**
     * Like waitForExpectedTitle, but checks the title content of the subtab at the given index.
     */
    void waitForExpectedTitleContent(int index, String expectedTitleContent);

    /**
     * Reports whether the tab with this label is dirty; the tab is found by its label, not by
     * subtab index.
     */
    boolean isTabDirty(final String tabLabel);

    /**
     * @return the detail panel in this sub tab
     */
    DetailPanel getDetailPanel();

    /**
     * Return related list container
     */
    RelatedListContainer getRelatedListContainer();

    /**
     * Return Highlights panel
     */
    HighlightsPanel getHighlightsPanel();

    /**
     * Return the nested subtabs container
     */
    ConsoleTabContainer getSubtabContainer();

    /**
     * Reports whether this workspace has pinned regions.
     */
    boolean hasPinnedRegions();

    /**
     * Return the list view manager
     */
    ListViewManager getListViewManager();

}
