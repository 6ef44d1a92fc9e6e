/*
 * A Hamcrest matcher that waits until a value read from a PageElement or a PageField satisfies an
 * inner matcher. Each factory builds a description from a label and the matcher's text. howToMatch
 * picks the read path by the runtime type of the actual object. Both paths retry through
 * FluentWaitUtils.wait with delay 0 and throw AssertionError on a mismatch. matches turns a
 * TimeoutException that has a cause into an AssertionError carrying that cause.
 */
package com.salesforce.webutils.element.impl;

import com.salesforce.testutils.log.LPOPLogger;
import com.salesforce.webutils.driver.FluentWaitUtils;
import com.salesforce.webutils.element.PageElement;
import com.salesforce.webutils.element.PageField;

import java.util.function.Function;
import java.util.function.Predicate;

import org.hamcrest.BaseMatcher;
import org.hamcrest.Description;
import org.hamcrest.Matcher;
import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;

public class WebElementValidation<T> extends BaseMatcher<WebDriver> {
	private final Function<WebElement, T> getValue;
	private final Matcher<T> matcher;
	private final String description;
	/**
	 * A null actual fails both instanceof tests and then throws NullPointerException from
	 * getClass.
	 */
	private final Predicate<Object> howToMatch;

	private WebElementValidation(String description, Function<WebElement, T> getter, Matcher<T> matcher) {
		this.getValue = getter;
		this.matcher = matcher;
		this.description = description;
		this.howToMatch = (o) -> {
			if (o instanceof PageElement) {
				return this.match((PageElement) o);
			}
			if (o instanceof PageField) {
				return this.match((PageField) o);
			}
			throw new IllegalArgumentException("Unsupported actual value provider " + o.getClass().getSimpleName());
		};
	}

	public static WebElementValidation<String> text(String description, Matcher<String> matcher) {
		return new WebElementValidation<>(description + " " + matcher.toString(), WebElement::getText, matcher);
	}

	public static <T> WebElementValidation<T> property(String description, Matcher<T> matcher, Function<WebElement, T> getValue) {
		return new WebElementValidation<>(description + " " + matcher.toString(), getValue, matcher);
	}

	public static <T> WebElementValidation<T> field(String description, Matcher<T> matcher) {
		// The getter is null. Only the PageField path, which reads getFieldValue, does not use it.
		return new WebElementValidation<>(description + " " + matcher.toString(), null, matcher);
	}

	private boolean match(PageElement object) {
		return FluentWaitUtils.wait(object, description, 0)
				.until((o) -> {
					// object.get runs its own wait, using that element's delay, inside this outer
					// wait.
					T actual = object.get(getValue);
					if (!matcher.matches(actual)) {
						throw new AssertionError(
								String.format("Actual value is [%s] instead expected [%s]", actual, matcher.toString()));
					}
					LPOPLogger.log(this.description + ": assertion passed");
					return true;
				});
	}

	private boolean match(PageField object) {
		return FluentWaitUtils.wait(object, description, 0)
				.until((o) -> {
					T actual = (T) object.getFieldValue();
					if (!matcher.matches(actual)) {
						throw new AssertionError(
								String.format("Actual value is [%s] instead expected [%s]", actual, matcher.toString()));
					}
					LPOPLogger.log(this.description + ": assertion passed");
					return true;
				});
	}

	@Override
	public boolean matches(Object actual) {
		try {
			return this.howToMatch.test(actual);
		} catch (WebDriverException e) {
			// Unsupported types throw IllegalArgumentException, which is not a WebDriverException
			// and passes through as it is. A TimeoutException with no cause is rethrown unchanged.
			if (e instanceof TimeoutException && e.getCause() != null) {
				throw new AssertionError(e.getCause());
			}
			throw e;
		}
	}

	@Override
	public void describeTo(Description description) {
		description.appendText(this.description);
		description.appendText(matcher.toString());
	}
}
