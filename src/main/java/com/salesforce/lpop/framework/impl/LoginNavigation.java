/*
 * Holds login credentials and one home page object, and drives common navigation. It logs in
 * through the login page and opens an object's home from the app nav bar. It starts a new record
 * through the NEW action, with an optional record type pick, and runs a search-and-click flow in
 * setup.
 */
package com.salesforce.lpop.framework.impl;

import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.feature.appexperience.Header;
import com.salesforce.lpop.feature.appexperience.SetupGearMenu;
import com.salesforce.lpop.feature.global.Action;
import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.LoginPage;
import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.records.ObjectType;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.feature.records.RecordTypePicker;
import com.salesforce.lpop.feature.setupexperience.SetupAlohaPage;
import com.salesforce.lpop.feature.setupexperience.SetupNodePlace;
import com.salesforce.lpop.framework.api.LightningIntegration;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Creates login knowledge.
 *
 */
public class LoginNavigation {
    private final LightningIntegration integration;
    private final ApplicationHomePlace home;
    private final String login;
    private final String password;

    public LoginNavigation(LightningIntegration integration, Pair<String, String> loginAndPassword) {
        this.integration = integration;
        // The home page is built once, without onLoad, and reused by each navigation method; this
        // calls back into the integration, which must already be able to build pages.
        this.home = integration.getInstance(ApplicationHomePlace.class);
        login = loginAndPassword.getKey();
        password = loginAndPassword.getValue();
    }

    public void login() {
        // A fresh login page is built on each call and navigated to before the credentials are
        // entered.
        LoginPage page = integration.getInstance(LoginPage.class);
        page.navigate();
        page.login(login, password);
    }

    public void navigateToObjectHome(ObjectType type) {
        home.getGlobalNavigator().getAppNavBar().clickObject(type);
    }

    public ObjectHomePlace getObjectHome(ObjectType type) {
        navigateToObjectHome(type);
        // The object type is passed as a page parameter, so the loaded home is tied to that type.
        return integration.load(ObjectHomePlace.class, type);
    }

    public DesktopAction navigateToRecordForm(ObjectType type) {
        DesktopAction desktopAction = getObjectHome(type).action(Action.NEW);
        // If the record type picker appears, the first entry (index 0) is selected and confirmed.
        desktopAction.conditionalAction(RecordTypePicker.class, 5, (rt) -> {
            rt.selectRecordType(0).next();
        });
        return desktopAction;
    }

    public DesktopAction navigateToRecordForm(ObjectType type, Integer recordType) {
        DesktopAction desktopAction = getObjectHome(type).action(Action.NEW);

        // A null record type skips the picker handler entirely, unlike the one-argument form,
        // which always picks index 0.
        if (recordType != null) {
            desktopAction.conditionalAction(RecordTypePicker.class, 5, (rt) -> {
                rt.selectRecordType(recordType).next();
            });
        }
        return desktopAction;
    }

    public RecordForm getRecordForm(ObjectType type) {
        // Uses the one-argument form, so the first record type is picked whenever a picker
        // appears.
        navigateToRecordForm(type);
        return integration.load(RecordForm.class, type);
    }

    public void loginViaSetup(String login) {
        // The setup place is obtained before the search runs, and its SetupAlohaPage component
        // then gets the final click on the header button named login.
        SetupNodePlace setup = home
            .getHeader()
            .clickHeaderButton(SetupGearMenu.class, Header.HeaderButton.SETUP)
            .getSetupApp();
        home.getHeader().getSearch().search(login);
        setup.getComponent(SetupAlohaPage.class).clickHeaderButton("login");
    }
}
