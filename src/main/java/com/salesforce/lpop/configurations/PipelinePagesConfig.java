/*
 * Registers the product and price book page objects as lazy prototype beans under the default
 * profile, with the price book chooser kept out of by-type autowiring.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.pipeline.AddProducts;
import com.salesforce.lpop.feature.pipeline.AddProductsImpl;
import com.salesforce.lpop.feature.pipeline.ChoosePriceBook;
import com.salesforce.lpop.feature.pipeline.ChoosePriceBookImpl;
import com.salesforce.lpop.feature.pipeline.EditProducts;
import com.salesforce.lpop.feature.pipeline.EditProductsImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
@Profile("default")
public class PipelinePagesConfig {

  @Bean
  @Scope("prototype")
  @Lazy
  public AddProducts addProducts() {
    return new AddProductsImpl();
  }

  /**
   * With autowireCandidate set to false, a required injection point of type ChoosePriceBook finds
   * no bean and fails, but the bean is still returned when looked up by the name
   * "choosePriceBook".
   */
  @Bean(autowireCandidate = false)
  @Scope("prototype")
  @Lazy
  public ChoosePriceBook choosePriceBook() {
    return new ChoosePriceBookImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public EditProducts editProducts() {
    return new EditProductsImpl();
  }

}
