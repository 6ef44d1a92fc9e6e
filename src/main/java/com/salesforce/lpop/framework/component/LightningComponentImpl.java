/*
 * Base class for Lightning components located through resource keys listed in the class's
 * @Component annotation. The constructor resolves those keys into key-locator pairs. build takes a
 * bean from the controller for an annotated page field, names it after the field, applies the
 * field's index, bootstraps it and stores it in the field. bootstrap turns getComponent's locator
 * into a PageElement, nested under the page's locator when one exists. It then runs the subclass
 * hook bootstrap(driver), reading the name and index set earlier by build or at.
 */
package com.salesforce.lpop.framework.component;

import com.google.common.base.Preconditions;
import com.salesforce.lpop.feature.component.LightningComponent;
import com.salesforce.lpop.framework.api.WebComponent;
import com.salesforce.lpop.framework.context.PageObjectController;
import com.salesforce.webutils.annotations.Component;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.element.searchable.SearchableElementImpl;
import com.salesforce.webutils.pageobject.BasicPageObject;
import com.salesforce.webutils.resources.PageResourcesProvider;
import com.salesforce.webutils.resources.ResourcesProvider;

import java.lang.reflect.Field;
import java.util.stream.Stream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang3.tuple.Pair;
import org.openqa.selenium.WebDriver;

/**
 * JAXB binds fields directly, so name and index become XML attributes while the driver, the
 * element and the parent are excluded.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class LightningComponentImpl implements LightningComponent {

    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlTransient
    protected WebDriver driver;
    @XmlTransient
    protected PageElement component;
    @XmlAttribute(name = "index")
    protected Integer index = 0;
    @SuppressWarnings("unchecked")
    Pair<String, String>[] resources;
    @XmlTransient
    private SearchableElement parent;

    /**
     * Resources are read in the constructor, so they are ready before build or bootstrap runs.
     */
    protected LightningComponentImpl() {
        this.readResources();
    }

    /**
     * Since WebComponent extends LightningComponent, this check keeps plain components and
     * excludes page-object fields.
     */
    public static boolean isComponent(Field field) {
        if (!LightningComponent.class.isAssignableFrom(field.getType())) {
            return false;
        }
        if (WebComponent.class.isAssignableFrom(field.getType())) {
            return false;
        }
        return true;
    }

    public static void build(final PageObjectController controller,
                             final Field field,
                             final BasicPageObject page,
                             final WebDriver driver) {
        // The bean is cast to this class, so a bean of any other type throws ClassCastException.
        LightningComponentImpl instance = (LightningComponentImpl) controller.getBean(field.getType());
        Component locator = field.getDeclaredAnnotation(Component.class);
        // The name is set before the annotation check so the failure message can quote the field;
        // a field without @Component makes checkNotNull throw NullPointerException.
        instance.name = field.getName();
        Preconditions.checkNotNull(locator, String.format("annotation @Component for [%s] is missing in class %s",
                field.getName(), page.getClass().getSimpleName()));
        instance.index = locator.index();
        // Non-relative components get a null page, so bootstrap locates them without the page's
        // locator as parent.
        instance.bootstrap(locator.isRelative() ? page : null, driver);
        setField(field, page, instance);
    }

    public static void setField(final Field field, final Object parent, Object instance) {
        try {
            // setAccessible lets private component fields be written; an IllegalAccessException is
            // rethrown unchecked.
            field.setAccessible(true);
            field.set(parent, instance);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private void readResources() {
        // getDeclaredAnnotation looks only at the runtime class, so a subclass without its own
        // @Component gets no resources even when its parent declares them.
        Component annotation = this.getClass().getDeclaredAnnotation(Component.class);
        if (annotation != null && annotation.resources().length != 0) {
            final ResourcesProvider bundle = new PageResourcesProvider(this.getClass());
            this.resources = Stream.of(annotation.resources())
                    .map(resource -> Pair.of(resource, bundle.get(resource)))
                    .toArray(Pair[]::new);
        } else {
            // An empty array instead of null means any later searchable call fails its length
            // check with a message rather than a NullPointerException.
            this.resources = new Pair[0];
        }
    }

    /**
     * The default locator is resource 0 at this component's index; subclasses may override it.
     */
    protected SearchableElement getComponent() {
        return this.searchable(0, this.index);
    }

    /**
     * Names the component and picks its match, for components that no page field declares.
     */
    public final void at(final String name, final int index) {
        this.name = name;
        this.index = index;
    }

    public final String getName() {
        return this.name;
    }

    @Override
    public final void bootstrap(final BasicPageObject page, final WebDriver driver) {
        this.driver = driver;
        // The page's locator becomes the parent only when both the page and its locator are
        // non-null, and the component's name labels the appended step.
        if (page != null && page.getPageLocator() != null) {
            this.parent = page.getPageLocator();
            this.component = parent.append(name, this.getComponent()).toPageElement(driver);
        } else {
            this.component = this.getComponent().toPageElement(driver);
        }
        // The subclass hook runs last, after driver and component are set, so it can build
        // sub-elements from them.
        this.bootstrap(driver);
    }

    protected SearchableElement searchable(final int resourceIndex, final int index, String... parameters) {
        // For example, with three resources a resourceIndex of 3 fails this check with "only 3
        // resources passed".
        Preconditions.checkArgument(this.resources.length > resourceIndex,
                String.format("only %s resources passed ", this.resources.length));
        final Pair<String, String> resource = this.resources[resourceIndex];
        final String locator;
        // With parameters, the resource value is a format string: a value holding one %s and the
        // parameter abc yield that value with abc in its place. With no parameters, or a null
        // array, the value is used as is.
        if (parameters != null && parameters.length > 0) {
            locator = String.format(resource.getValue(), parameters);
        } else {
            locator = resource.getValue();
        }
        return new SearchableElementImpl(resource.getKey(), locator, index);
    }

    /**
     * A no-op hook that subclasses override to locate child elements once the component exists.
     */
    protected void bootstrap(final WebDriver driver) {
        return;
    }
}
