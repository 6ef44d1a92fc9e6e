/*
 * Hands out a new RelatedRecordComponentImpl each time the Spring context is asked for a
 * RelatedRecordComponent, and builds none when the context starts because both the class and the
 * bean are lazy.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.agentxconsole.RelatedRecordComponent;
import com.salesforce.lpop.feature.agentxconsole.RelatedRecordComponentImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

/**
 * Registers the agent console's page objects under the default profile: one prototype bean named
 * "relatedRecordComponent".
 */
@Configuration
@Lazy
@Profile("default")
public class AgentxConsolePagesConfig {

  /**
   * Prototype scope means a caller that already holds an injected instance keeps it, and a
   * different instance comes only from a new lookup or injection.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public RelatedRecordComponent relatedRecordComponent() {
    return new RelatedRecordComponentImpl();
  }

}
