/*
 * Entry point for tests. It holds a page object controller, an environment configuration, login
 * navigation and partner utilities. Pages are built through the controller with their parameters
 * turned into a map, and load also runs the page's onLoad. It can reuse a given controller and
 * configuration, or assemble its own context and controller around a bare driver. setRoot scopes
 * components to a root locator.
 */
package com.salesforce.lpop.framework.impl;

import com.google.common.base.Strings;
import com.salesforce.lpop.feature.component.LightningComponent;
import com.salesforce.lpop.framework.api.LightningIntegration;
import com.salesforce.lpop.framework.api.LightningPage;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.lpop.framework.context.PageObjectContext;
import com.salesforce.lpop.framework.context.PageObjectController;
import com.salesforce.lpop.framework.test.EnvironmentConfigImpl;
import com.salesforce.lpop.framework.test.FunctionalTestConfig;
import com.salesforce.testutils.config.EnvironmentConfig;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.testutils.partner.PartnerUtilities;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.element.searchable.SearchableBy;
import com.salesforce.webutils.pageobject.BasicPageObject;
import com.salesforce.webutils.parameters.PageParameter;

import org.apache.commons.lang3.tuple.Pair;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

/**
 * LightningIntegration implementation.
 *
 */
public class LightningIntegrationImpl implements LightningIntegration, BasicPageObject {
    private final LoginNavigation loginAndNavigation;
    private final EnvironmentConfig config;

    private PageObjectController lpop;
    private SearchableElement pageLocator;
    private WebDriver driver;
    private PartnerUtilities utilities;

    /**
     * Reuses an existing controller: the driver is read from it once and kept, and the
     * configuration's base URL is pushed onto the controller.
     */
    public LightningIntegrationImpl(PageObjectController controller, EnvironmentConfig configuration) {
        lpop = controller;
        driver = controller.getDriver();
        config = configuration;
        // LoginNavigation's constructor calls getInstance on this object, which goes through lpop,
        // so lpop must already be assigned here.
        loginAndNavigation = new LoginNavigation(this, Pair.of(config.getLogin(), config.getPassword()));
        controller.setUrl(config.getBaseUrl());
        utilities = new PartnerUtilities(config, true);
    }

    /**
     * Passes no environment configuration, so it is looked up from the context instead.
     */
    public LightningIntegrationImpl(WebDriver webDriver, Class... configuration) {
        this(webDriver, null, configuration);
    }

    public LightningIntegrationImpl(WebDriver webDriver, EnvironmentConfig setup, Class... configuration) {
        driver = webDriver;
        // The main context uses the profile given by EnvironmentConfigImpl and
        // FunctionalTestConfig, and the caller's classes become the override context, checked and
        // filtered by profile as PageObjectContextImpl does.
        PageObjectContext context = new PageObjectContextProcessorImpl()
                .process(EnvironmentConfigImpl.getContextParameter(), FunctionalTestConfig.class);
        context.addOverrideConfig(configuration);
        // The identity function makes the controller hand out this same driver on every request.
        lpop = new PageObjectControllerImpl<>(context, d -> d, driver);
        // The named lookup reads only the main context, so an override class cannot replace the
        // bean named external.
        config = setup != null
                ? setup
                : context.getBean("external", EnvironmentConfig.class);
        // The base URL must be set before any Place builds an absolute URL through the controller.
        lpop.setUrl(config.getBaseUrl());
        // As in the other constructor, this comes after lpop and config are set, because
        // LoginNavigation builds a page through this object.
        loginAndNavigation = new LoginNavigation(this, Pair.of(config.getLogin(), config.getPassword()));
        utilities = new PartnerUtilities( config, true);
    }

    @Override
    public PartnerUtilities getPartnerUtilities() {
        return utilities;
    }

    @Override
    public SearchableElement getPageLocator() {
        return pageLocator;
    }

    @Override
    public LoginNavigation navigation() {
        return loginAndNavigation;
    }

    @Override
    public <P extends WebComponent> P getInstance(Class<P> cls, PageParameter... parameters) {
        log("Build instance of page " + cls.getSimpleName());
        // The parameters become a map and go through the controller's two-argument form, which
        // passes a null parent.
        return lpop.getInstance(cls, PageParameter.asMap(parameters));
    }

    @Override
    public <P extends WebComponent> P load(Class<P> cls, PageParameter... parameters) {
        P place = getInstance(cls, parameters);
        log("Load instance of page " + cls.getSimpleName());
        // This is the only difference from getInstance: the page's onLoad runs before it is
        // returned.
        place.onLoad();
        return place;
    }

    @Override
    public LightningPage setRoot(By by) {
        // A null locator clears the root; any other value becomes a SearchableBy named root with
        // the value 0.
        if (by == null) {
            pageLocator = null;
        } else {
            pageLocator = new SearchableBy("root", by, 0);
        }
        // The returned page reads pageLocator at call time, so a later setRoot call also changes
        // the root seen by pages returned earlier.
        return new LightningPage() {
            @Override
            public SearchableElement getPageLocator() { return pageLocator; }

            @Override
            public <C extends LightningComponent> C getComponent(Class<C> cls, int id) {
                // Components come from the context by interface, take the id as their index, and are
                // then bound to this page and the driver.
                C r = lpop.getBean(cls, id);
                ((LightningComponentImpl) r).at(cls.getSimpleName(), id);
                // Here this is the anonymous page, so the component is bound to the root just set
                // rather than to the integration.
                r.bootstrap(this, driver);
                return r;
            }

            @Override
            public WebDriver getDriver() {
                return driver;
            }
        };
    }

    private void log(String message) {
        // Null or empty messages are dropped; all others get the Integration prefix.
        if (Strings.isNullOrEmpty(message)) {
            return;
        }
        LPOPLogger.log("Integration: " + message);
    }
}
