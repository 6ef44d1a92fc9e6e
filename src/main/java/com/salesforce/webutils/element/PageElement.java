package com.salesforce.webutils.element;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.hamcrest.Matcher;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.Select;

/**
 * Interface to perform methods for web element through fluent api.
 */
public interface PageElement {

    /**
     * Method to show custom name in logs instead of locator.
     *
     * @param text
     * @return instance of PageElement
     */
    public PageElement log(String text);

    /**
     * Method to put text to searching xpath.
     * Children elements will be searching with additional xpath condition.
     *
     * @param text
     * @return instance of PageElement
     */
    public PageElement withText(String... text);

    /**
     * Method to create sub pageElement from current,
     * searched by targetBy at the given position.
     *
     * @param targetBy
     * @return instance of PageElement
     */
    public PageElement subElement(By targetBy, int indexPosition);
    /**
     * Defaults to the first match, at position 0.
     */
    public default PageElement subElement(By targetBy){
        return subElement(targetBy, 0);
    }

    /**
     * Method to take element from list.
     * Note: for searching first element will be used locator from this including all attributes.
     *
     * @param index of element from list of found elements
     * @return instance of PageElement with specified WebElement.
     */
    public PageElement index(int index);

    /**
     * Method to configure delay before all actions for this controller
     * @param sec
     * @return instance of this controller
     */
    public PageElement withDelay(int sec);

    /**
     * @return instance of PageElement
     */
    public PageElement self();

    public boolean isPresent(int timeout);
    public boolean isEnabled(int timeout);

    /**
     * Methods returning PageElement can be chained. getText and the get variants return values and
     * end the chain.
     */
    public PageElement perform(Consumer<WebElement> action);
    public <T> T get(Function<WebElement,T> value);
    /**
     * The matcher is applied to the value extracted from the element; log labels the check.
     */
    public <T> T get(String log, Function<WebElement,T> value, Matcher<T> matcher);
    public PageElement enterText(String text);
    public PageElement sendKey(Keys key);
    public PageElement click();
    public PageElement submit(int delay);
    public PageElement select(Consumer<Select> select);
    public String getText();
    public PageElement moveToElement();

    /**
     * log labels the condition being waited for.
     */
    public PageElement wait(String log, Predicate<WebElement> predicate);

    public PageElement findFirst(Predicate<WebElement> predicate);

    /**
     * The assertWait variants are named for waiting on the value, while assertText and
     * assertProperty carry no wait in their names.
     */
    public PageElement assertWaitText(String log, Matcher<String> matcher);

    public <T> PageElement assertWaitProperty(String log, Matcher<T> matcher, Function<WebElement,T> value);

    public PageElement assertText(String log, Matcher<String> matcher);

    public <T> PageElement assertProperty(String log, Matcher<T> matcher, Function<WebElement,T> value);
}
