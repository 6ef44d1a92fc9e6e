/*
 * Registers the application frame's page objects as Spring beans, each built through a no-argument
 * constructor of its implementation class. Every bean is prototype-scoped and lazy, so an object
 * exists only after a lookup or injection asks for it, and each request gets a separate object.
 * The whole class applies only while the "default" profile is in effect, which in Spring means no
 * other profile has been activated. The bean names follow the method names, which matters for the
 * navigation bar.
 */
package com.salesforce.lpop.configurations;

import com.salesforce.lpop.feature.appexperience.AppLauncher;
import com.salesforce.lpop.feature.appexperience.AppLauncherImpl;
import com.salesforce.lpop.feature.appexperience.AppNavBar;
import com.salesforce.lpop.feature.appexperience.AppNavBarImpl;
import com.salesforce.lpop.feature.appexperience.AppNavBarItem;
import com.salesforce.lpop.feature.appexperience.AppNavBarItemImpl;
import com.salesforce.lpop.feature.appexperience.AppNavMenu;
import com.salesforce.lpop.feature.appexperience.AppNavMenuImpl;
import com.salesforce.lpop.feature.appexperience.DesktopAction;
import com.salesforce.lpop.feature.appexperience.DesktopActionImpl;
import com.salesforce.lpop.feature.appexperience.DesktopActionsOverflowMenu;
import com.salesforce.lpop.feature.appexperience.DesktopActionsOverflowMenuImpl;
import com.salesforce.lpop.feature.appexperience.GlobalNavigation;
import com.salesforce.lpop.feature.appexperience.GlobalNavigationImpl;
import com.salesforce.lpop.feature.appexperience.Header;
import com.salesforce.lpop.feature.appexperience.HeaderImpl;
import com.salesforce.lpop.feature.appexperience.SetupGearMenu;
import com.salesforce.lpop.feature.appexperience.SetupGearMenuImpl;
import com.salesforce.lpop.feature.appexperience.Toast;
import com.salesforce.lpop.feature.appexperience.ToastImpl;
import com.salesforce.lpop.feature.appexperience.UserProfileCard;
import com.salesforce.lpop.feature.appexperience.UserProfileCardImpl;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.annotation.Profile;
import org.springframework.context.annotation.Scope;

@Configuration
@Lazy
@Profile("default")
public class AppExperiencePagesConfig {

  /**
   * Spring runs this factory method again for each request of a prototype, so two injections of
   * AppLauncher receive two distinct AppLauncherImpl objects.
   */
  @Bean
  @Scope("prototype")
  @Lazy
  public AppLauncher appLauncher() {
    return new AppLauncherImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public AppNavBar appNavigation() {
    return new AppNavBarImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public AppNavBarItem appNavBarItem() {
    return new AppNavBarItemImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public AppNavMenu appNavMenu() {
    return new AppNavMenuImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public DesktopAction desktopAction() {
    return new DesktopActionImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public DesktopActionsOverflowMenu desktopActionsOverflowMenu() {
    return new DesktopActionsOverflowMenuImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public GlobalNavigation globalNavigation() {
    return new GlobalNavigationImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public Header header() {
    return new HeaderImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public SetupGearMenu setupGearMenu() {
    return new SetupGearMenuImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public Toast toast() {
    return new ToastImpl();
  }

  @Bean
  @Scope("prototype")
  @Lazy
  public UserProfileCard userProfileCard() {
    return new UserProfileCardImpl();
  }

}
