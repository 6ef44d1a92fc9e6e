/*
 * Registers the list view page objects, including the grid rows and column header cells from the
 * grid subpackage, as Spring beans that exist only under the default profile. Each bean is
 * prototype-scoped, so a caller asking for several grid rows or header cells gets a separate
 * instance each time. Each bean is also lazy, so nothing is built until it is requested.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.listview.BreadCrumb;
import com.salesforce.lpop.feature.listview.BreadCrumbImpl;
import com.salesforce.lpop.feature.listview.ListViewManager;
import com.salesforce.lpop.feature.listview.ListViewManagerImpl;
import com.salesforce.lpop.feature.listview.ListViewPicker;
import com.salesforce.lpop.feature.listview.ListViewPickerImpl;
import com.salesforce.lpop.feature.listview.ObjectHomePlace;
import com.salesforce.lpop.feature.listview.ObjectHomePlaceImpl;
import com.salesforce.lpop.feature.listview.VirtualAutocompleteMenu;
import com.salesforce.lpop.feature.listview.VirtualAutocompleteMenuImpl;
import com.salesforce.lpop.feature.listview.grid.GridColumnHeaderCell;
import com.salesforce.lpop.feature.listview.grid.GridColumnHeaderCellImpl;
import com.salesforce.lpop.feature.listview.grid.GridRow;
import com.salesforce.lpop.feature.listview.grid.GridRowImpl;
import com.salesforce.lpop.feature.listview.grid.ListViewManagerGrid;
import com.salesforce.lpop.feature.listview.grid.ListViewManagerGridImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
@Profile("default")
public class ListViewPagesConfig {

  @Bean
  @Scope("prototype")
  @Lazy
  public BreadCrumb breadCrumb() {
    return new BreadCrumbImpl();
  }

  /**
   * The grid beans come from the listview.grid package, but they are registered in this same
   * class, so they follow the same profile and lazy rules as the other list view beans.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public GridColumnHeaderCell gridColumnHeaderCell() {
    return new GridColumnHeaderCellImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public GridRow gridRow() {
    return new GridRowImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public ListViewManager listViewManager() {
    return new ListViewManagerImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public ListViewManagerGrid listViewManagerGrid() {
    return new ListViewManagerGridImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public ListViewPicker listViewPicker() {
    return new ListViewPickerImpl();
  }

  /**
   * The bean name "objectHomePlace" follows the method name, unlike the global application home,
   * which uses the explicit name "home".
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public ObjectHomePlace objectHomePlace() {
    return new ObjectHomePlaceImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public VirtualAutocompleteMenu virtualAutocompleteMenu() {
    // Spring still applies its post-processing to the object returned here, so any
    // annotation-driven injection inside the implementation happens after this constructor call.
    return new VirtualAutocompleteMenuImpl();
  }
}
