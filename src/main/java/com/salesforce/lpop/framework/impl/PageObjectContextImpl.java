/*
 * Wraps two Spring annotation contexts. The main one is scanned from GlobalPagesConfig's package
 * under the default profile plus an optional named profile; the other is at most one override
 * context. Configuration classes are checked for @Order, @Configuration and @Profile, and are
 * skipped when their profile matches neither default nor the named one. Type lookups try the
 * override context first and fall back to the main context.
 */
package com.salesforce.lpop.framework.impl;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.salesforce.lpop.configurations.GlobalPagesConfig;
import com.salesforce.lpop.framework.context.PageObjectContext;
import com.salesforce.testutils.log.LPOPLogger;

import org.springframework.beans.BeansException;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * Hides Spring Context from the test writer.
 *
 */
public class PageObjectContextImpl implements PageObjectContext {
    /**
     * Always active in the main context, and the profile every override class may carry to be
     * registered regardless of the named profile.
     */
    private static final String DEFAULT_PROFILE = "default";
    private final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
    private final String contextParameter;

    /**
     * At most one per instance, set by whichever addOverrideConfig runs first.
     */
    private AnnotationConfigApplicationContext external;

    /**
     * Profiles and registrations must all happen before refresh, which Spring runs only once for
     * this kind of context.
     */
    PageObjectContextImpl(String context, Class... override) {
        contextParameter = context;
        this.context.getEnvironment().setActiveProfiles(DEFAULT_PROFILE);
        if (!Strings.isNullOrEmpty(context)) {
            this.context.getEnvironment().addActiveProfile(context);
        }
        // A null array is skipped here, and null entries are skipped inside
        // addOverrideConfigClass.
        if (override != null) {
            for (Class config : override) {
                addOverrideConfigClass(config, this.context, contextParameter);
            }
        }
        this.context.scan(GlobalPagesConfig.class.getPackage().getName());
        this.context.refresh();
    }

    private static void checkOverrideConfig(Class config) {
        Order o = (Order) config.getDeclaredAnnotation(Order.class);
        String name = config.getSimpleName();
        Preconditions.checkArgument(o != null,
            String.format("Override config class %s needs @Order", name));
        Preconditions.checkArgument(o.value() < Integer.MAX_VALUE,
            String.format("Override config %s must be annotated with @Order(Ordered.HIGHEST_PRECEDENCE)", name));
        Preconditions.checkArgument(config.isAnnotationPresent(Configuration.class),
            String.format("Override config %s must be annotated with @Configuration", name));
    }

    private static String getProfile(Class config, boolean isNullable) {
        Profile p = (Profile) config.getDeclaredAnnotation(Profile.class);
        if (!isNullable) {
            Preconditions.checkArgument(
                p != null && p.value().length > 0,
                String.format("Override config %s must be annotated with @Profile", config.getSimpleName()));
        } else if (p == null || p.value().length == 0) {
            return DEFAULT_PROFILE;
        }
        return p.value()[0];
    }

    private static void addOverrideConfigClass(Class config,
                                               AnnotationConfigApplicationContext context,
                                               String contextParameter) {
        if (config == null) {
            return;
        }

        checkOverrideConfig(config);

        String profile = getProfile(config, false);
        // With context qa, profiles default and QA are registered and dev is ignored; with no
        // context, every profile is registered.
        if (!Strings.isNullOrEmpty(contextParameter)
            && !profile.equalsIgnoreCase(DEFAULT_PROFILE)
            && !profile.equalsIgnoreCase(contextParameter)) {
            LPOPLogger.log("Ignore configuration file " + config.getName());
            return;
        }

        LPOPLogger.log("Register configuration file " + config.getName());
        // Making the class's own profile active lets its @Profile condition match when the context
        // refreshes.
        context.getEnvironment().addActiveProfile(profile);
        context.register(config);
    }

    @Override
    public void addOverrideConfig(Class... config) {
        if (config == null) {
            return;
        }

        // A second call with any non-null argument throws IllegalStateException; an empty array
        // still creates and refreshes an empty override context.
        Preconditions.checkState(external == null, "override config already set");
        external = new AnnotationConfigApplicationContext();
        for (Class c : config) {
            addOverrideConfigClass(c, external, contextParameter);
        }
        external.refresh();
    }

    @Override
    public void addOverrideConfig(AnnotationConfigApplicationContext config) {
        if (config == null) {
            return;
        }

        Preconditions.checkState(external == null, "override config already set");
        // The given context is refreshed here, so it must not have been refreshed before, and its
        // classes skip the @Order and @Profile checks.
        external = config;
        external.refresh();
    }

    private <S> S getBean(AnnotationConfigApplicationContext applicationContext, Class<S> clazz) {
        // An interface with a non-empty @Component value is looked up by that bean name; otherwise
        // it is looked up by type, which throws a BeansException when no bean or several beans
        // match.
        Component c = clazz.getAnnotation(Component.class);
        String name = c == null ? "" : c.value();
        if (!Strings.isNullOrEmpty(name)) {
            return applicationContext.getBean(name, clazz);
        }
        return applicationContext.getBean(clazz);
    }

    @Override
    public <S> S getBean(Class<S> type, Object... args) {
        Preconditions.checkArgument(type.isInterface(), "type of the object to create should be interface");

        // Any BeansException from the override context, such as a missing bean, is dropped and the
        // main context answers, so overrides win only for the types they define.
        if (external != null) {
            try {
                return getBean(external, type);
            } catch (BeansException e) {
                // ignore
            }
        }

        return getBean(context, type);
    }

    @Override
    public <T> T getBean(String name, Class<T> objectType) {
        // Named lookups go only to the main context; the override context is never consulted.
        Preconditions.checkArgument(objectType.isInterface(), "type of the object to create should be interface");
        return context.getBean(name, objectType);
    }
}
