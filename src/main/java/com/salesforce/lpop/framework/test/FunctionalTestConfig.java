/*
 * Spring configuration, active under the default profile, that supplies environment configs as two
 * named prototype beans.
 */
package com.salesforce.lpop.framework.test;

import com.salesforce.testutils.config.EnvironmentConfig;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Lazy means the beans are built only when requested.
 */
@Configuration @Lazy @Profile("default") @Order( Ordered.HIGHEST_PRECEDENCE )
public class FunctionalTestConfig {

    /**
     * Environment config read from the bundle named by the lp_env property, "mobile2" by default.
     */
    @Bean("internal") @Scope("prototype") @Lazy
    public EnvironmentConfig environmentConfigInternal() {
        return new EnvironmentConfigImpl(EnvironmentConfigImpl.getDefaultEnv("mobile2"));
    }

    /**
     * Prototype scope builds a new config on each request, so the bundle and system properties are
     * read again each time. This bean's bundle defaults to external.
     */
    @Bean("external") @Scope("prototype") @Lazy
    public EnvironmentConfig environmentConfigExternal() {
        return new EnvironmentConfigImpl(EnvironmentConfigImpl.getDefaultEnv("external"));
    }
}
