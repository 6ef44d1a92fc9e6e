/*
 * Supplies new console navigation, tab container and workspace page objects on demand, and none of
 * them is built when the context starts because the class and each bean are lazy.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.consoleexperience.ConsoleNavigation;
import com.salesforce.lpop.feature.consoleexperience.ConsoleNavigationImpl;
import com.salesforce.lpop.feature.consoleexperience.ConsoleTabContainer;
import com.salesforce.lpop.feature.consoleexperience.ConsoleTabContainerImpl;
import com.salesforce.lpop.feature.consoleexperience.ConsoleWorkspace;
import com.salesforce.lpop.feature.consoleexperience.ConsoleWorkspaceImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

/**
 * Registers the prototype beans of the console: "consoleNavigation", "consoleTabContainer" and
 * "consoleWorkspace". It is loaded only under the default profile, like the other page
 * configurations.
 */
@Configuration
@Lazy
@Profile("default")
public class ConsolePagesConfig {

  /**
   * This is a prototype factory, so every getBean call or injection point gets its own
   * ConsoleNavigationImpl, and state held in one instance is not shared with another.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public ConsoleNavigation consoleNavigation() {
    return new ConsoleNavigationImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public ConsoleTabContainer consoleTabContainer() {
    return new ConsoleTabContainerImpl();
  }

  /**
   * The bean takes the name "consoleWorkspace" from the method, so renaming the method also
   * renames the bean and breaks lookups by the old name.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public ConsoleWorkspace consoleWorkspace() {
    return new ConsoleWorkspaceImpl();
  }

}
