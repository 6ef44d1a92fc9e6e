/*
 * Only under the integration profile, registers a bean named home that supplies an
 * ExternalApplicationHomeImpl as the ApplicationHomePlace. Prototype scope gives each lookup a new
 * instance, Lazy defers creation until first requested, and highest precedence orders this
 * configuration ahead of others.
 */
package com.salesforce.lpop.configurations.override;

import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.ExternalApplicationHomeImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@Order(Ordered.HIGHEST_PRECEDENCE)
@Lazy
@Profile("integration")
public class LightningPagesOverrideConfig {

    @Lazy
    @Bean(name = "home")
    @Scope(scopeName = "prototype")
    public ApplicationHomePlace applicationHome() {
        return new ExternalApplicationHomeImpl();
    }

}
