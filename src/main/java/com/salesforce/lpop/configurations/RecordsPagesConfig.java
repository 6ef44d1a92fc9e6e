/*
 * Registers the page objects for record pages and their related lists as lazy, prototype-scoped
 * Spring beans, active only under the default profile. Each request builds a new implementation
 * through its no-argument constructor, and none of these factory methods takes or calls another
 * bean. Unlike the other page configurations, this class is given the lowest order precedence.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.records.DesktopPanel;
import com.salesforce.lpop.feature.records.DesktopPanelImpl;
import com.salesforce.lpop.feature.records.DetailPanel;
import com.salesforce.lpop.feature.records.DetailPanelImpl;
import com.salesforce.lpop.feature.records.HighlightsPanel;
import com.salesforce.lpop.feature.records.HighlightsPanelImpl;
import com.salesforce.lpop.feature.records.InlineEdit;
import com.salesforce.lpop.feature.records.InlineEditImpl;
import com.salesforce.lpop.feature.records.RecordEditActions;
import com.salesforce.lpop.feature.records.RecordEditActionsImpl;
import com.salesforce.lpop.feature.records.RecordForm;
import com.salesforce.lpop.feature.records.RecordFormImpl;
import com.salesforce.lpop.feature.records.RecordHomePlace;
import com.salesforce.lpop.feature.records.RecordHomePlaceImpl;
import com.salesforce.lpop.feature.records.RecordTypePicker;
import com.salesforce.lpop.feature.records.RecordTypePickerImpl;
import com.salesforce.lpop.feature.records.RecordView;
import com.salesforce.lpop.feature.records.RecordViewImpl;
import com.salesforce.lpop.feature.records.RelatedListCard;
import com.salesforce.lpop.feature.records.RelatedListCardImpl;
import com.salesforce.lpop.feature.records.RelatedListContainer;
import com.salesforce.lpop.feature.records.RelatedListContainerImpl;
import com.salesforce.lpop.feature.records.RelatedListPlace;
import com.salesforce.lpop.feature.records.RelatedListPlaceImpl;
import com.salesforce.lpop.feature.records.TabBar;
import com.salesforce.lpop.feature.records.TabBarImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@Lazy
@Profile("default")
@Order(Ordered.LOWEST_PRECEDENCE)
public class RecordsPagesConfig {

  /**
   * The order of the methods in this class has no effect on when the beans are created, because
   * every bean is lazy and is built only on request.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public DetailPanel detailPanel() {
    return new DetailPanelImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public DesktopPanel desktopPanel() {
    return new DesktopPanelImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public HighlightsPanel highlightsPanel() {
    return new HighlightsPanelImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public InlineEdit inlineEdit() {
    return new InlineEditImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public RecordEditActions recordEditActions() {
    return new RecordEditActionsImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public RecordForm recordForm() {
    return new RecordFormImpl();
  }

  /**
   * The bean is named "recordHome" after the method, not "recordHomePlace"; lookups by the
   * RecordHomePlace type are unaffected.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public RecordHomePlace recordHome() {
    return new RecordHomePlaceImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public RecordTypePicker recordTypePicker() {
    return new RecordTypePickerImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public RecordView recordView() {
    return new RecordViewImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public RelatedListCard relatedListCard() {
    return new RelatedListCardImpl();
  }

  /**
   * RelatedListContainer and RelatedListPlace are separate prototypes, so obtaining one neither
   * creates nor shares an instance of the other.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public RelatedListContainer relatedListContainer() {
    return new RelatedListContainerImpl();
  }
  
  @Bean
  @Scope("prototype")
  @Lazy
  public RelatedListPlace relatedListPlace() {
    return new RelatedListPlaceImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public TabBar tabBar() {
    return new TabBarImpl();
  }
}
