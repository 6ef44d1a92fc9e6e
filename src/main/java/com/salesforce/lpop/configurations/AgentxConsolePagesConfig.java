package com.salesforce.lpop.configurations;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;

/**
 * Declares no beans. It only registers an empty configuration under the default profile.
 */
@Configuration
@Lazy
@Profile("default")
public class AgentxConsolePagesConfig {
}
