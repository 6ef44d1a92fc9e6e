/*
 * Serves as the base class for page components that a page object controller wires up through
 * package-private bootstrap steps. bootstrap stores the driver and controller and creates a
 * resources provider for the concrete class. bootstrapDefaultLocator resolves the root locator
 * under the parent's locator, bootstrapParameters merges parent and passed parameters, and
 * bootstrapElements fills the element and component fields. Every getInstance and getChildInstance
 * call passes the parameter map to the controller, sometimes merged with extra parameters, so new
 * components inherit their creator's context.
 */
package com.salesforce.lpop.framework.impl;

import com.google.common.base.Preconditions;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.component.LightningComponentImpl;
import com.salesforce.lpop.framework.context.PageObjectController;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.webutils.annotations.AnnotationUtilities;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.annotations.Locator;
import com.salesforce.webutils.driver.FluentWaitUtils;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.parameters.PageParameter;
import com.salesforce.webutils.resources.PageResourcesProvider;
import com.salesforce.webutils.resources.ResourcesProvider;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public abstract class WebComponentImpl extends LightningComponentImpl implements WebComponent {

    /**
     * Root locator of this component; children use it as the root of their own locators, and
     * onLoad waits on it.
     */
    protected SearchableElement defaultLocator;

    private ResourcesProvider resourcesProvider;
    private PageObjectController controller;
    private WebDriver driver;
    /**
     * Context parameters keyed by PageParameter.Type map keys. getParameter reads this map
     * directly, so bootstrapParameters must set it before any parameter lookup.
     */
    private Map<String,Object> parameters;
    /**
     * The component that created this one, or null for a top-level instance; getParent may fill it
     * lazily.
     */
    private WebComponent parent;

    void bootstrap(WebDriver driver, PageObjectController pageObjectTestController) {
        this.driver = driver;
        this.controller = pageObjectTestController;
        resourcesProvider = new PageResourcesProvider(getClass());
    }

    void bootstrapDefaultLocator(WebComponent parent) {
        this.parent = parent;
        Locator locator = AnnotationUtilities.getLocatorAnnotation(this, WebComponentImpl.class);
        // The parent's locator is passed as the root, so the parent must already have been
        // bootstrapped.
        SearchableElement root = parent != null ? ((WebComponentImpl)parent).defaultLocator : null;
        defaultLocator = AnnotationUtilities.getLocator("root", root, locator,
                AnnotationUtilities.getStringLocator(resourcesProvider, locator,
                        getParameter(PageParameter.Type.LOCATOR_PARAMETER)));
    }

    void bootstrapParameters(Map<String, Object> passedParameters) {
        parameters = new HashMap<>();
        // Parent parameters are copied only if bootstrapDefaultLocator has already stored the
        // parent. Passed parameters are added afterwards, so they override a parent entry with the
        // same key.
        if((parent != null) && (((WebComponentImpl) parent).parameters != null)) {
            parameters.putAll(((WebComponentImpl) parent).parameters);
        }
        if(passedParameters != null) {
            parameters.putAll(passedParameters);
        }
        PageParameter.checkParameters(this, parameters);
        if(parameters.isEmpty()) return;

        log(parameters.entrySet().stream().
                map(entry -> String.format("[%s = %s] ", entry.getKey(), entry.getValue().toString())).
                reduce("context parameters: ", String::concat));
    }

    /**
     * The fields declared on the concrete class and on its superclasses below WebComponentImpl are
     * scanned. PageElement fields are set first. Then WebComponent fields that are still null are
     * built, so fields already assigned are kept. Component fields come last.
     */
    void bootstrapElements() {
        // preset all pure PageElement fields with driver instances
        fields().
                filter( field -> PageElement.class.isAssignableFrom( field.getType() )).
                forEach( field -> setPageElementValue( field, resourcesProvider, getDriver()));

        // preset all unset web component fields
        fields().filter( f-> isWebComponent(f)).forEach(field -> {
            WebComponent instance = build(field);
            setField(field, this, instance);
        });

        fields().filter( f-> isComponent(f)).forEach( field ->
                LightningComponentImpl.build(controller, field, this, getDriver()));
    }

    /**
     * Collects the fields declared on each class from the concrete type up to, but not including,
     * WebComponentImpl. For Page extends BasePage extends WebComponentImpl, it yields Page's
     * fields, then BasePage's. A Stream can be used only once, so each call builds a new one.
     */
    private Stream<Field> fields() {
        Stream<Field> fields = Stream.empty();
        for (Class<?> c = getClass(); c != WebComponentImpl.class; c = c.getSuperclass()) {
            fields = Stream.concat(fields, Stream.of(c.getDeclaredFields()));
        }
        return fields;
    }

    private WebComponent build(Field f) {
        Component c = f.getAnnotation( Component.class );
        if ( (c != null) && (!c.isRelative()) ) {
            return getInstance((Class<? extends WebComponent>) f.getType());
        }
        return getChildInstance((Class<? extends WebComponent>) f.getType());
    }

    private boolean isWebComponent(Field f) {
        try {
            // Private fields must be made accessible before they can be read. Only fields that are
            // still null count, and an access failure marks the field as not a component.
            f.setAccessible(true);
            return WebComponent.class.isAssignableFrom( f.getType() ) && (f.get(this) == null);
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    protected String getParameter(PageParameter.Type type) {
        Object o = parameters.get(type.asMapKey());
        if(o == null) return null;
        return o.toString();
    }

    protected <T> T getParameter(PageParameter.Type type, Class<T> clazz) {
        Object o = parameters.get(type.asMapKey());
        if(o == null) return null;
        // An absent key gives null. A stored value of another type, such as an Integer requested
        // as String, throws IllegalArgumentException.
        Preconditions.checkArgument(clazz.isAssignableFrom(o.getClass()), "wrong type of parameter returned");
        return (T) o;
    }

    protected PageObjectController getPageController() {
        return controller;
    }

    /**
     * unchecked exception if parentClass doesn't match passed in real parent
     */
    protected <T extends WebComponent> T getParent(Class<T> parentClass) {

        // With no parent, the controller supplies a top-level instance of parentClass, which is
        // kept as the parent. With a parent, its class must be parentClass or a subtype.
        if(parent == null) parent = getInstance(parentClass);
        else Preconditions.checkArgument( parentClass.isAssignableFrom( parent.getClass() ),
                String.format("parent class is wrong type: %s instead %s",
                        parent.getClass().getName(), parentClass.getName()));

        return (T)parent;
    }

    @Override
    public By getDefaultLocator() {
        return defaultLocator.self().by();
    }

    @Override
    public SearchableElement getPageLocator() {
        return defaultLocator;
    }

    protected PageElement withText(PageElement element, String... text) {
        return element.withText(text);
    }

    protected WebComponent log(String message) {
        LPOPLogger.log(String.format("Page [%s]: %s", this.getClass().getSimpleName(), message));
        return this;
    }

    @Override
    public void onLoad() {
        log("Wait for default locator to become visible");
        // Waits until the element found by the root locator is displayed.
        defaultLocator.toPageElement(driver).wait("wait till marker element loaded", WebElement::isDisplayed);
    }

    @Override
    public String getResource(String resourceName) {
        return  resourcesProvider.get(resourceName);
    }

    protected By getByResource(String resourceName) {
        return By.cssSelector(getResource(resourceName));
    }

    /**
     * generic method to handle repeatable queries selecting specific condition
     *
     * @param logMessage to print
     * @param function to execute on every iteration inside wait
     * @param repeatUntil is predicate to run function against until true returned
     * @param parameter of the function
     * @param <T> is return type of the function
     * @param <W> is parameter type of the function
     * @return function result of type T
     */
    private <T, W> T action(String logMessage, Function< W, T> function, Predicate<W> repeatUntil, W parameter) {
        log(logMessage);
        // Each poll applies the function and then tests the predicate on the same parameter.
        // Returning null tells the wait the condition is not met yet, so it polls again.
        return FluentWaitUtils.wait(getDriver(), logMessage, 0).until( driver -> {
            T res = function.apply(parameter);
            if(repeatUntil.test(parameter)) return res;
            return null;
        } );
    }

    protected boolean wait(String logMessage, Predicate<WebDriver> condition) {
        // The predicate always holds, so the result is simply the condition's value once the wait
        // accepts it.
        return action(logMessage, condition::test, d -> true, getDriver());
    }

    @Override
    public <V extends WebComponent> V getInstance(Class<V> next) {
        return getPageController().getInstance(next, parameters);
    }

    @Override
    public <V extends WebComponent> V getInstance(Class<V> next, PageParameter... parameter) {
        // Extra parameters are merged over this component's parameters, and the new instance has
        // no parent.
        return getPageController().getInstance(next, null, PageParameter.merge(parameters, parameter));
    }

    @Override
    public <V extends WebComponent> V getChildInstance(Class<V> next, PageParameter... parameter) {
        return getPageController().getInstance(next, this, PageParameter.merge(parameters, parameter));
    }

    @Override
    public <V extends WebComponent> V getChildInstance(Class<V> next) {
        return getPageController().getInstance(next, this, parameters);
    }

    protected WebDriver getDriver() {
        Preconditions.checkNotNull(driver, "web driver instance is null");
        return driver;
    }

    /**
     * perform action and switch the driver to the browser tab it opened
     */
    protected WebComponent newBrowserTab(Consumer<WebComponent> action) {
        // Handles are taken before the action, so the difference afterwards is the set of newly
        // opened tabs.
        Set<String> handles = getDriver().getWindowHandles();

        action.accept(this);

        log("Switch to new tab");
        Set<String> newHandles = getDriver().getWindowHandles();
        newHandles.removeAll(handles);

        // If the action opened no tab, next() throws NoSuchElementException. If it opened several,
        // the one chosen depends on the set's iteration order.
        getDriver().switchTo().window(newHandles.iterator().next());
        return this;
    }

    @Override
    public <T extends WebComponent> T conditionalAction(Class<T> page, int timeout, Consumer<T> action) {
        T instance = getInstance(page);
        // The instance is created first and kept only if its root element appears within timeout.
        // Otherwise the action is skipped and null is returned.
        if(instance.getPageLocator().toPageElement(driver).isPresent(timeout)) {
            ((WebComponentImpl)instance).log("Page is visible, apply action");
            action.accept(instance);
        } else {
            ((WebComponentImpl)instance).log("Page is not present, skip action");
            instance = null;
        }
        return instance;
    }

    /**
     * This method is used to switch into frame context using current page locator on frame level
     */
    protected void switchToFrame() {
        log("Switch to frame");
        // The root element of this component is the frame that the driver switches into.
        this.getPageLocator().toPageElement(driver).self().perform( we -> driver.switchTo().frame( we ));
    }

}
