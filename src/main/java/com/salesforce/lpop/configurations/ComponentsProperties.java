/*
 * Registers the shared form-control page objects as lazy, prototype-scoped Spring beans, available
 * only under the "default" profile. Each request by type or name builds a new implementation
 * object. The text area bean is the exception for by-type injection, because it is excluded from
 * autowiring.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.component.DataTable;
import com.salesforce.lpop.feature.component.DataTableImpl;
import com.salesforce.lpop.feature.component.Date;
import com.salesforce.lpop.feature.component.DateImpl;
import com.salesforce.lpop.feature.component.Input;
import com.salesforce.lpop.feature.component.InputImpl;
import com.salesforce.lpop.feature.component.Lookup;
import com.salesforce.lpop.feature.component.LookupImpl;
import com.salesforce.lpop.feature.component.PickList;
import com.salesforce.lpop.feature.component.PickListImpl;
import com.salesforce.lpop.feature.component.Select;
import com.salesforce.lpop.feature.component.SelectImpl;
import com.salesforce.lpop.feature.component.TextArea;
import com.salesforce.lpop.feature.component.TextAreaImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
@Profile("default")
public class ComponentsProperties {

  /**
   * Each factory method here runs again for every request, and Spring keeps no reference to the
   * prototypes it returns, so it calls no destroy callbacks on them.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public DataTable dataTable() {
    return new DataTableImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public Lookup lookup() {
    return new LookupImpl();
  }

  /**
   * Date here is the imported feature component type, not java.util.Date, and the bean is
   * registered under the name "date".
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public Date date() {
    return new DateImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public Input input() {
    return new InputImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public PickList pickList() {
    return new PickListImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public Select select() {
    return new SelectImpl();
  }

  /**
   * TextAreaImpl extends InputImpl, so this bean also matches Input; it is left out of Input
   * lookups.
   */
  @Bean(autowireCandidate = false)
  @Scope("prototype")
  @Lazy
  public TextArea textArea() {
    // Being excluded from autowiring still leaves this bean reachable by its name "textArea", for
    // example through getBean.
    return new TextAreaImpl();
  }

}
