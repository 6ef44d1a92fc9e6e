package com.salesforce.lpop.feature.consoleexperience;

import com.salesforce.lpop.framework.api.WebComponent;

/**
 * Tab container for workspaces and subtabs
 */
public interface ConsoleTabContainer extends WebComponent {

    /**
     * Actions offered in a tab's dropdown menu; each carries its menu text, e.g. PromoteTab is
     * shown as "Set As Workspace".
     */
    enum TabAction {
        RefreshTab ("Refresh Tab"),
        PinTab ("Pin Tab"),
        UnpinTab ("Unpin Tab"),
        CustomizeTab ("Customize Tab"),
        PromoteTab ("Set As Workspace"),
        CloseTab ("Close Tab");

        private final String name;

        TabAction(final String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    boolean hasOverflow();

    String getActiveTab();

    boolean isActiveTabFocused();

    void openOverflow();

    void closeOverflow();

    /**
     * Returns the id of the tab with the given label.
     */
    String getTabId(String activeTab);

    boolean isTabDirty(final String tabLabel);

    void closeTab(final String tabLabel);

    /**
     * Get a tab, whether it is the current tab or different tab, workspace or subtab,
     * by specifying its nav bar label
     *
     * @param tabLabel Navigation bar label
     * @return a panel that represents the content of the selected tab
     * @throws Exception if the tab cannot be retrieved
     */
    ConsoleWorkspace getTab(String tabLabel) throws Exception;

    /**
     * Opens the dropdown of the tab with this label and chooses the given action.
     */
    void selectTabActions(String tabLabel, TabAction tabAction);


    public int getNumberOfTabs();

    boolean hasTabAction(String label, TabAction action) throws Exception;

    /**
     * The waitFor methods block until the container reaches the stated count, title, icon,
     * highlight or active state; index selects a tab by position.
     */
    public void waitForExpectedTabCount(int expectedCount);

    public void waitForExpectedPinnedTabCount(int expectedCount);

    public void waitForExpectedTitle(int index, String expectedTitle);

    public void waitForExpectedIcon(int index, String expectedIcon);

    public void waitForExpectedTitlePrefix(int index, String expectedTitlePrefix);

    public void waitForExpectedTitleContent(int index, String expectedTitleContent);

    public void waitForTabHighlighted(int index, boolean isHighlighted);

    public void waitForTabContainerActive();

    void closeAllTabs();
}
