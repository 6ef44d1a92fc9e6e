/*
 * Registers global page objects such as the login page, the application home, modal actions, page
 * errors and system messages as lazy prototype beans under the default profile. Bean names follow
 * the method names, except for the application home, which is registered explicitly as "home".
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.global.ApplicationHomePlace;
import com.salesforce.lpop.feature.global.ApplicationHomePlaceImpl;
import com.salesforce.lpop.feature.global.ForceModalAction;
import com.salesforce.lpop.feature.global.ForceModalActionImpl;
import com.salesforce.lpop.feature.global.LoginPage;
import com.salesforce.lpop.feature.global.LoginPageImpl;
import com.salesforce.lpop.feature.global.PageError;
import com.salesforce.lpop.feature.global.PageErrorImpl;
import com.salesforce.lpop.feature.global.SystemMessage;
import com.salesforce.lpop.feature.global.SystemMessageImpl;
import com.salesforce.lpop.feature.global.SystemMessageItem;
import com.salesforce.lpop.feature.global.SystemMessageItemImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
@Profile("default")
public class GlobalPagesConfig {

  /**
   * The explicit name replaces the method-derived "applicationHome", so that name is not
   * registered and lookups by name must use "home"; lookups by type still resolve to this bean.
   */
  @Bean(name = "home")
  @Scope("prototype")
  @Lazy
  public ApplicationHomePlace applicationHome() {
    return new ApplicationHomePlaceImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public ForceModalAction forceModalAction() {
    return new ForceModalActionImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public LoginPage loginPage() {
    return new LoginPageImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public PageError pageError() {
    return new PageErrorImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public SystemMessage systemMessage() {
    return new SystemMessageImpl();
  }

  /**
   * SystemMessageItem is prototype-scoped like the other beans, so each request returns a distinct
   * SystemMessageItemImpl.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public SystemMessageItem systemMessageItem() {
    return new SystemMessageItemImpl();
  }

}
