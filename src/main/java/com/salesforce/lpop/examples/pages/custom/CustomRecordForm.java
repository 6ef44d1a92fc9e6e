package com.salesforce.lpop.examples.pages.custom;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.FindBy;
import org.openqa.selenium.support.PageFactory;

/**
 * an example of a PageObject representing a Record Add/edit form, using standard Selenium locators
 */
public class CustomRecordForm extends BasePage {

    // standard element location
    @FindBy(xpath = "//button[contains(@class, 'submit')]")
    public WebElement saveButtonWithXpath;

    @FindBy(xpath = "//input[contains(@class, 'firstname')]")
    public WebElement firstNameInput;

    @FindBy(xpath = "//a[contains(text(), 'Account')]")
    public WebElement accountIdPickList;

    public CustomRecordForm(final WebDriver driver) {
        super(driver);
        PageFactory.initElements(driver, this);
    }

}
