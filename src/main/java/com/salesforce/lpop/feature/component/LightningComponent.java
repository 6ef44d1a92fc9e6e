package com.salesforce.lpop.feature.component;

import com.salesforce.webutils.pageobject.BasicPageObject;

import org.openqa.selenium.WebDriver;

/**
 * LPOP models interactive lightning aura components as Object-Oriented domain model. LPOP will
 * map the standard lightning components to an interface and an implementation.
 */
public interface LightningComponent {

  /**
   * Each LightningComponent has to be bootstrapped before it can be interacted with.
   *
   * @param webComponent The {@link BasicPageObject} that contains the component.
   * @param driver The {@link WebDriver} that should be used for any underlying interactions with
   * the underlying component.
   */

  void bootstrap(BasicPageObject webComponent, WebDriver driver);
}
