/*
 * With the example profile active, RecordForm lookups get an OverrideRecordFormImpl, whose save
 * does nothing, so example flows can call save without submitting. A new instance is created per
 * request, only when first needed, and this configuration has the highest ordering precedence.
 */
package com.salesforce.lpop.examples.config;

import com.salesforce.lpop.examples.pages.override.OverrideRecordFormImpl;
import com.salesforce.lpop.feature.records.RecordForm;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@Lazy
@Profile("example")
@Order(value = Ordered.HIGHEST_PRECEDENCE)
public class OverridePagesConfig {

    @Bean
    @Scope(value = "prototype")
    @Lazy
    public RecordForm recordForm() {
        return new OverrideRecordFormImpl();
    }
}
