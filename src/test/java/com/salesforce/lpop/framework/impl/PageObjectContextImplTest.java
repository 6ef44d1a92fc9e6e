/*
 * Checks the page-object context that PageObjectContextProcessorImpl builds from
 * FunctionalTestConfig. Every page-object and component interface found by scanning the classpath
 * must resolve to exactly one bean. Override configurations must replace base beans while
 * unreplaced interfaces keep their base implementations. Lookups by class and unacceptable or
 * repeated override calls must be refused. The helpers reach the framework's Spring context and
 * inspect bean definitions by name and type instead of asking the framework's getBean.
 */
package com.salesforce.lpop.framework.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.salesforce.lpop.configurations.RecordsPagesConfig;
import com.salesforce.lpop.configurations.override.LightningPagesOverrideConfig;
import com.salesforce.lpop.configurations.override.SalesCloudOverrideConfig;
import com.salesforce.lpop.feature.component.LightningComponent;
import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.ApplicationHomePlaceImpl;
import com.salesforce.lpop.feature.global.ExternalApplicationHomeImpl;
import com.salesforce.lpop.feature.global.LoginPage;
import com.salesforce.lpop.feature.global.LoginPageImpl;
import com.salesforce.lpop.feature.override.SalesRecordFormImpl;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.framework.context.PageObjectContext;
import com.salesforce.lpop.framework.test.FunctionalTestConfig;
import com.salesforce.testutils.config.EnvironmentConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;
import org.springframework.stereotype.Component;

class PageObjectContextImplTest {

    /** Page-object interfaces that no configuration declares yet, and the issue that adds each bean. */
    private static PageObjectContext baseContext(String lpContext) {
        // Each call runs the processor anew and returns a separate context, so overrides added in
        // one test do not carry into another; the lpContext argument is null for the default and a
        // name such as qa otherwise.
        return new PageObjectContextProcessorImpl().process(lpContext, FunctionalTestConfig.class);
    }

    /** The Spring context the framework built, read so that no bean is instantiated. */
    private static AnnotationConfigApplicationContext spring(PageObjectContext context) throws Exception {
        // The context is only reachable through the field named context, so it is read by
        // reflection; setAccessible lets the read succeed whatever the field's access modifier,
        // and renaming the field makes getDeclaredField throw NoSuchFieldException.
        Field f = PageObjectContextImpl.class.getDeclaredField("context");
        f.setAccessible(true);
        return (AnnotationConfigApplicationContext) f.get(context);
    }

    /** Beans the framework's getBean would choose between: by the interface's Spring name, else by type. */
    private static int candidates(AnnotationConfigApplicationContext spring, Class<?> type) {
        // An interface whose @Component carries a non-empty name is looked up by that name and
        // counts 1 only if a bean of that name exists and matches the type, so a bean under
        // another name or of another type gives 0. Otherwise every bean assignable to the type
        // counts, so two implementations of one unnamed interface give 2.
        Component named = type.getAnnotation(Component.class);
        if (named != null && !named.value().isEmpty()) {
            return spring.containsBean(named.value()) && spring.isTypeMatch(named.value(), type) ? 1 : 0;
        }
        return spring.getBeanNamesForType(type).length;
    }

    /** Every page-object and component interface under lpop.feature but LightningComponent itself. */
    private static List<Class<?>> pageInterfaces() throws Exception {
        // The scanner normally accepts only concrete classes; overriding isCandidateComponent to
        // accept interfaces, with the default filters turned off by the false argument, makes it
        // return the interfaces assignable to LightningComponent.
        ClassPathScanningCandidateComponentProvider scan = new ClassPathScanningCandidateComponentProvider(false) {
            @Override
            protected boolean isCandidateComponent(AnnotatedBeanDefinition def) {
                return def.getMetadata().isInterface();
            }
        };
        scan.addIncludeFilter(new AssignableTypeFilter(LightningComponent.class));
        List<Class<?>> types = new ArrayList<>();
        for (var def : scan.findCandidateComponents("com.salesforce.lpop.feature")) {
            types.add(Class.forName(def.getBeanClassName()));
        }
        // LightningComponent matches its own assignability filter, so it is dropped here and only
        // its sub-interfaces are expected to have a bean.
        types.remove(LightningComponent.class);
        return types;
    }

    @Test
    void everyPageInterfaceHasOneBeanUnderDefaultProfile() throws Exception {
        AnnotationConfigApplicationContext spring = spring(baseContext(null));
        // A TreeMap keeps failures sorted by interface name, and comparing it with an empty map
        // makes one assertion message list every offending interface with its count, such as 0 for
        // a missing bean or 2 for an ambiguous one.
        Map<String, Integer> wrong = new TreeMap<>();
        List<Class<?>> types = pageInterfaces();
        for (Class<?> type : types) {
            int n = candidates(spring, type);
            if (n != 1) {
                wrong.put(type.getName(), n);
            }
        }
        assertEquals(Map.of(), wrong, "interface -> bean count");
        // Besides page objects, the default profile must also define EnvironmentConfig beans named
        // internal and external.
        assertTrue(spring.isTypeMatch("internal", EnvironmentConfig.class)
                && spring.isTypeMatch("external", EnvironmentConfig.class));
    }

    @Test
    void overrideConfigWinsAndTheRestFallsBackToBase() {
        PageObjectContext context = baseContext(null);
        // Both override configurations are given in a single call, because a second
        // addOverrideConfig call on the same context throws IllegalStateException, as
        // refusedLookupsAndConfigs checks.
        context.addOverrideConfig(LightningPagesOverrideConfig.class, SalesCloudOverrideConfig.class);
        assertInstanceOf(ExternalApplicationHomeImpl.class, context.getBean(ApplicationHomePlace.class));
        assertInstanceOf(SalesRecordFormImpl.class, context.getBean(RecordForm.class));
        assertInstanceOf(LoginPageImpl.class, context.getBean(LoginPage.class));

        // a context name other than the override's profile skips the override
        PageObjectContext qa = baseContext("qa");
        qa.addOverrideConfig(LightningPagesOverrideConfig.class);
        // Comparing exact classes rather than using assertInstanceOf rules out any subclass of
        // ApplicationHomePlaceImpl passing this check.
        assertEquals(ApplicationHomePlaceImpl.class, qa.getBean(ApplicationHomePlace.class).getClass());
    }

    @Test
    void refusedLookupsAndConfigs() {
        PageObjectContext context = baseContext(null);
        // a class is refused: beans are asked for by interface
        assertThrows(IllegalArgumentException.class, () -> context.getBean(ApplicationHomePlaceImpl.class));
        // Adding RecordsPagesConfig as an override must fail with a message mentioning
        // HIGHEST_PRECEDENCE; the message is also passed as the assertion text, so a failure shows
        // what was actually said.
        IllegalArgumentException lowest = assertThrows(IllegalArgumentException.class,
                () -> context.addOverrideConfig(RecordsPagesConfig.class));
        assertTrue(lowest.getMessage().contains("HIGHEST_PRECEDENCE"), lowest.getMessage());

        // A fresh context is used because the first addOverrideConfig call on a context is
        // accepted and a second one throws IllegalStateException, even with a different
        // configuration.
        PageObjectContext once = baseContext(null);
        once.addOverrideConfig(SalesCloudOverrideConfig.class);
        assertThrows(IllegalStateException.class, () -> once.addOverrideConfig(LightningPagesOverrideConfig.class));
    }
}
