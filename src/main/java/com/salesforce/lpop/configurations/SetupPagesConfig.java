/*
 * Registers the setup area page objects as lazy prototype beans under the default profile, and the
 * node place bean carries the explicit name "setup".
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.setupexperience.SetupAlohaPage;
import com.salesforce.lpop.feature.setupexperience.SetupAlohaPageImpl;
import com.salesforce.lpop.feature.setupexperience.SetupNodeHeader;
import com.salesforce.lpop.feature.setupexperience.SetupNodeHeaderImpl;
import com.salesforce.lpop.feature.setupexperience.SetupNodePlace;
import com.salesforce.lpop.feature.setupexperience.SetupNodePlaceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
@Profile("default")
public class SetupPagesConfig {

  /**
   * Each request gets a fresh SetupAlohaPageImpl, built without arguments.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public SetupAlohaPage setupAlohaPage() {
    return new SetupAlohaPageImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public SetupNodeHeader setupNodeHeader() {
    return new SetupNodeHeaderImpl();
  }

  /**
   * The name "setup" replaces "setupNodePlace", so only "setup" works for a lookup by name, while
   * a lookup by the SetupNodePlace type still resolves to this bean.
   */
  @Bean(name = "setup")
  @Scope("prototype")
  @Lazy
  public SetupNodePlace setupNodePlace() {
    return new SetupNodePlaceImpl();
  }

}
