/*
 * Lists the navigation-bar items, each pairing a name with a display label. fromLabel and fromName
 * scan the constants in declaration order and return the first match, or null when none matches.
 * AppNavBarImpl.clickObject uses the name, while AppNavBarItemImpl uses the label as the link
 * title.
 */
package com.salesforce.lpop.feature.appexperience;

/**
 * Enum representing items to be found in the NavigationBar
 */
public enum NavItems implements NavItem {
    /**
     * TopResults, TopResultsPrescoping and ShowMore share the same name value, so fromName for it
     * always returns TopResults, the earliest declared.
     */
    TopResults("", "Top Results"),
    TopResultsPrescoping("", "All"),
    FeedPost("FeedPost", "Feeds"),
    Feed("Feed", "Chatter"),
    Tasks("Tasks", "Tasks"),
    RewardFundTypes("WorkRewardFundType", "Reward Fund Types"),
    RewardFunds("WorkRewardFund", "Reward Funds"),
    Files("ContentDocument", "Files"),
    Skills("ProfileSkill", "Skills"),
    People("People", "People"),
    Users("Users", "Users"),
    User("User", "User"),
    Queues("Group", "Group"),
    Groups("CollaborationGroup", "Groups"),
    Topics("Topic", "Topics"),
    Today("Today", "Today"),
    Events("Events", "Events"),
    Notes("Notes", "Notes"),
    Accounts("Account", "Accounts"),
    Articles("Articles", "Articles"),
    Opportunities("Opportunity", "Opportunities"),
    Contacts("Contact", "Contacts"),
    Cases("Case", "Cases"),
    Leads("Lead", "Leads"),
    Campaigns("Campaign", "Campaigns"),
    Dashboards("Dashboard", "Dashboards"),
    Reports("Report", "Reports"),
    ShowMore("", "More"),
    Logout("Logout", "Logout"),
    NotificationSettings("NotificationSettings", "Notifications Settings"),
    Ideas("Idea", "Ideas"),
    Products("Product2", "Products"),
    PriceBooks("Pricebook2", "Price Books"),
    Solutions("Solution", "Solutions"),
    Home("Home", "Home"),
    Help("Help", "Help"),
    FullSite("FullSite", "Full Site"),
    Goal("Goal", "Goals"),
    Metric("Metric", "Metrics"),
    Coaching("WorkCoaching", "Coaching"),
    FlexiPage("FlexiPage", "FlexiPage"),
    Approvals("Approvals", "Approvals"),
    Targaryns("Targaryns", "Targaryns"),
    News("News", "News"),
    Calendar("Event", "Calendar"),
    Applications("UserAppMenuItem", "Applications"),
    WorkOrders("Work Order", "Work Orders"),
    Assets("Asset", "Assets"),
    ServiceAppointment("ServiceAppointment", "ServiceAppointments"),
    PendingChanges("PendingChanges", "Pending Changes"),
    PardotHome("B2bHome", "Pardot Dashboard"),
    MarketablePeople("B2bMarketablePeople", "Prospects"),
    PardotCampaigns("B2bPardotCampaigns", "Pardot Campaigns"),
    Automations("B2bAutomation", "Automations"),
    Content("B2bContent", "Content"),
    PardotSettings("B2bPardotSettings", "Pardot Settings"),
    PardotEmail("B2bPardotEmail", "Pardot Email"),
    EngagementStudio("B2bEngagementStudio", "Engagement Studio"),
    PardotReports("B2bPardotReports", "Pardot Reports"),
    C360OrderSearch("Order Search", "Order Search"),
    WorkQueue("WorkQueue", "Work Queue"),
    Cars("Car", "Cars"),
    Airplanes("Airplane", "Airplanes") ;

    /**
     * Name and label can differ: Accounts has the name Account and the label Accounts, and
     * Calendar has the name Event.
     */
    private final String name;
    private final String label;

    NavItems(String name, String label) {
        this.name = name;
        this.label = label;
    }

    /**
     * Matching is exact and case-sensitive: fromLabel("Price Books") yields PriceBooks, and
     * fromLabel("price books") yields null. A null label also yields null, because equals(null) is
     * false for every constant.
     */
    public static NavItem fromLabel(String label) {
        for (NavItem e : NavItems.values()) {
            if (e.getLabel().equals(label)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Returns null rather than throwing, so a null result passed on to AppNavBarImpl.clickObject
     * fails when getName is called on it. For example, fromName("Product2") gives Products.
     */
    public static NavItem fromName(String name) {
        for (NavItem e : NavItems.values()) {
            if (e.getName().equals(name)) {
                return e;
            }
        }
        return null;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getName() {
        return name;
    }
}
