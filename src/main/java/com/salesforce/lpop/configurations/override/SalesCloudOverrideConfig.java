/*
 * With the override profile active, supplies RecordForm lookups with a SalesRecordFormImpl.
 * Prototype scope creates a fresh form per request, Lazy postpones creation until one is asked
 * for, and highest-precedence ordering puts this configuration ahead of others.
 */
package com.salesforce.lpop.configurations.override;

import com.salesforce.lpop.feature.override.SalesRecordFormImpl;
import com.salesforce.lpop.feature.records.RecordForm;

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
@Profile("override")
public class SalesCloudOverrideConfig {

    @Bean
    @Scope(scopeName = "prototype")
    @Lazy
    public RecordForm recordForm() {
        return new SalesRecordFormImpl();
    }

}
