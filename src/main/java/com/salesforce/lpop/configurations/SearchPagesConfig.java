/*
 * Registers the global search and search result page objects as lazy prototype beans under the
 * default profile, and each request builds a new instance.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.searchexperience.GlobalSearch;
import com.salesforce.lpop.feature.searchexperience.GlobalSearchImpl;
import com.salesforce.lpop.feature.searchexperience.SearchInputDesktop;
import com.salesforce.lpop.feature.searchexperience.SearchInputDesktopImpl;
import com.salesforce.lpop.feature.searchexperience.SearchResultGrid;
import com.salesforce.lpop.feature.searchexperience.SearchResultGridImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
@Profile("default")
public class SearchPagesConfig {

  /**
   * The bean is named "searchInputDesktop", and running under a profile other than default removes
   * it together with the rest of this class.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public SearchInputDesktop searchInputDesktop() {
    return new SearchInputDesktopImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public SearchResultGrid searchResultGrid() {
    return new SearchResultGridImpl();
  }

  /**
   * This bean is declared last but is created only on demand, so its position after the input and
   * result grid beans sets no creation order.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public GlobalSearch globalSearch() {
    return new GlobalSearchImpl();
  }

}
