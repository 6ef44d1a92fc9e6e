package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.consoleexperience.ConsoleNavigation;
import com.salesforce.lpop.feature.consoleexperience.ConsoleNavigationImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

/**
 * Registers one prototype bean named "consoleNavigation". It is loaded only under the default
 * profile, like the other page configurations.
 */
@Configuration
@Lazy
@Profile("default")
public class ConsolePagesConfig {

  @Bean
  @Scope("prototype")
  @Lazy
  public ConsoleNavigation consoleNavigation() {
    return new ConsoleNavigationImpl();
  }

}
