/*
 * Wraps a chain of locator links and a WebDriver as one page element that can be waited on, read,
 * clicked and typed into. Almost every action and read goes through get, which logs and then runs
 * a function inside FluentWaitUtils.wait with this element's delay. Each time that function runs,
 * it finds the element afresh from the chain instead of holding a WebElement. Methods that derive
 * other elements (withText, subElement, index, findFirst, self) return new PageElementImpl objects
 * over copied, extended or shared links. withDelay instead changes this instance.
 */
package com.salesforce.webutils.element.impl;

import com.google.common.base.Strings;
import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.webutils.driver.FluentWaitUtils;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.SearchableElement;
import com.salesforce.webutils.element.searchable.SearchableBy;
import com.salesforce.webutils.element.searchable.SearchableWebElement;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import org.hamcrest.Matcher;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.internal.Locatable;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.testng.Assert;

public class PageElementImpl implements PageElement {

	final WebDriver driver;
	private final SearchableElement rootLocator;
	/**
	 * Seconds passed to every wait in get. It starts at 0 and is copied only by subElement, so
	 * other derived elements start again at 0.
	 */
	private int delay = 0;

	public PageElementImpl(WebDriver driver, SearchableElement rootLocator) {
		this.driver = driver;
		this.rootLocator = rootLocator;
	}

	@Override
	public PageElement withDelay(int sec) {
		delay = sec;
		return this;
	}

	@Override
	public PageElement log(String message) {
		// A null or empty message writes nothing. This keeps get("", ...) silent.
		if (Strings.isNullOrEmpty(message)) {
			return this;
		}
		LPOPLogger.log(String.format("element [%s]: %s", rootLocator.log(), message));
		return this;
	}

	@Override
	public boolean isPresent(int timeout) {
		log("Check if element present on the page");
		// isFound returns false instead of throwing, so this waits up to timeout for the whole
		// chain to resolve.
		return FluentWaitUtils.wait(driver, timeout).untilTrue(wdriver -> rootLocator.isFound(wdriver));
	}

	@Override
	public boolean isEnabled(int timeout) {
		if (!isPresent(timeout)) {
			return false;
		}
		// A present element that is hidden or disabled gives false. The answer is wrapped, since the
		// wait would take a plain false as "not yet".
		return get(we -> Optional.of(we.isDisplayed() && we.isEnabled())).get();
	}

	@Override
	public <T> T get(Function<WebElement, T> how) {
		return get("", how);
	}

	@Override
	public <T> T get(String log, Function<WebElement, T> function, Matcher<T> matcher) {
		log(log);
		// A value that fails the matcher throws WebDriverException instead of being returned. A
		// null matcher accepts any value.
		return FluentWaitUtils.wait(driver, log, delay).until(wdriver -> {
			WebElement we = rootLocator.find(wdriver);
			T value = function.apply(we);
			if (matcher != null && !matcher.matches(value)) {
				throw new WebDriverException(String.format("Value %s does not match expected %s", value, matcher.toString()));
			}
			return value;
		});
	}

	private <T> T get(String log, Function<WebElement, T> function) {
		return get(log, function, null);
	}

	@Override
	public PageElement perform(Consumer<WebElement> action) {
		// The function returns this, so get hands back this element once the action has run
		// without throwing.
		return get("", we -> {
			action.accept(we);
			return this;
		});
	}

	@Override
	public PageElement wait(String log, Predicate<WebElement> condition) {
		get(log, condition::test);
		return this;
	}

	@Override
	public PageElement findFirst(Predicate<WebElement> condition) {
		// This finds once, with no wait, and throws WebDriverException if nothing matches. The
		// condition goes on the last link of a copy of the chain, so it picks among the elements
		// this element names. The result is pinned to the element found at this moment.
		SearchableElement chain = rootLocator.clone();
		chain.self().filter(condition);
		return new SearchableWebElement(chain.find(driver)).toPageElement(driver);
	}

	@Override
	public PageElement withText(String... text) {
		// The chain is copied and only its last locator is filled in, so this element is
		// unchanged. A By link or a wrapped WebElement link throws IllegalArgumentException.
		return new PageElementImpl(driver, rootLocator.updateSelf(text));
	}

	@Override
	public PageElement click() {
		return get("click element", we -> {
			// A hidden or disabled element throws instead of being clicked, so click never acts on
			// an element that cannot take input.
			if (we.isDisplayed() && we.isEnabled()) {
				we.click();
				return this;
			}
			throw new WebDriverException("Element not enabled");
		});
	}

	@Override
	public PageElement submit(int timeout) {
		click();
		log("wait for button to become invisible confirming success submit of the form");
		// A button that is already gone counts as a successful submit.
		if (rootLocator.isFound(driver)) {
			// WebDriverWait counts timeout in seconds. If the button is still visible when the
			// time runs out, its TimeoutException reaches the caller.
			new WebDriverWait(driver, timeout).until(ExpectedConditions.invisibilityOf(rootLocator.find(driver)));
		}
		return this;
	}

	/**
	 * Empties the field in two steps. After clear(), any text left in the value attribute is
	 * removed with one BACK_SPACE per char, so "ab" takes two presses.
	 */
	private PageElement clearText(WebElement input) {
		input.clear();
		String remainingText = input.getAttribute("value");
		if (!Strings.isNullOrEmpty(remainingText)) {
			remainingText.chars().forEach(i -> input.sendKeys(Keys.BACK_SPACE));
		}
		return this;
	}

	@Override
	public PageElement sendKey(Keys key) {
		return get("Press keyboard key " + key.name(), we -> {
			we.sendKeys(key);
			return this;
		});
	}

	@Override
	public PageElement enterText(String text) {
		return get(String.format("enter text %s", text), we -> {
			if (!we.isEnabled()) {
				// A disabled input returns null without being cleared or typed into.
				return null;
			}
			clearText(we);
			we.sendKeys(text);
			return this;
		});
	}

	@Override
	public String getText() {
		return get("read text", WebElement::getText);
	}

	@Override
	public PageElement moveToElement() {
		// One Actions object is built once and reused on every run of the waited function.
		Actions actions = new Actions(driver);
		get("scroll element into view", (webElement) -> {
			if (webElement.isDisplayed()) {
				return true;
			}
			if (webElement instanceof Locatable) {
				actions.moveToElement(webElement);
				actions.perform();
			}
			// This reports whether the mouse move made the element visible. Elements that are not
			// Locatable are only checked again.
			return webElement.isDisplayed();
		});
		return this;
	}

	@Override
	public PageElement subElement(By by, int index) {
		String name = by.toString();
		// append copies the chain and links the new By after its last link, so the child is
		// searched inside this element and this chain stays unchanged.
		return rootLocator
		.append(name, new SearchableBy(name, by, index))
		.toPageElement(driver).withDelay(delay);
	}

	@Override
	public PageElement index(int index) {
		// index changes the last link of a copy of the chain, so this element keeps its own index.
		return rootLocator.clone().index(index).toPageElement(driver);
	}

	@Override
	public PageElement assertWaitText(String log, Matcher<String> matcher) {
		// Waits until the text matches. A mismatch that is still there at timeout comes back as an
		// AssertionError.
		WebElementValidation.text(log, matcher).matches(this);
		return this;
	}

	@Override
	public <T> PageElement assertWaitProperty(String log, Matcher<T> matcher, Function<WebElement, T> getProperty) {
		WebElementValidation.property(log, matcher, getProperty).matches(this);
		return this;
	}

	@Override
	public PageElement assertText(String log, Matcher<String> matcher) {
		log(log);
		// This checks once, with no wait on the text itself. getText only waits for the element to
		// be found.
		Assert.assertTrue(matcher.matches(getText()));
		return this;
	}

	@Override
	public <T> PageElement assertProperty(String log, Matcher<T> matcher, Function<WebElement, T> getProperty) {
		log(log);
		T value = get(log, getProperty);
		Assert.assertTrue(matcher.matches(value));
		return this;
	}

	@Override
	public PageElement select(Consumer<Select> action) {
		perform(we -> action.accept(new Select(we)));
		return this;
	}

	@Override
	public PageElement self() {
		// The page element gets the last link itself, not a copy. It has no parents, so it is
		// searched from the page root.
		return rootLocator.self().toPageElement(driver);
	}
}
