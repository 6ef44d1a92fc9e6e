/*
 * Wraps a Selenium FluentWait around a value so callers can poll a condition once per second until
 * a timeout, optionally sleeping a fixed number of seconds first. The factory methods choose
 * between the shared default timeout and an explicit one.
 */
package com.salesforce.webutils.driver;

import com.google.common.base.Preconditions;

import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

import org.openqa.selenium.TimeoutException;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.support.ui.FluentWait;
import org.openqa.selenium.support.ui.Wait;

public class FluentWaitUtils<T> {
    private final Wait<T> wait;
    private static final int PERIOD = 1;
    /**
     * A mutable default used by three-argument wait calls; setDefaultTimeoutSec changes it only
     * for instances created afterwards.
     */
    private static int TIMEOUT_SEC = 20;
    private final int delay;

    private FluentWaitUtils(T value, String err, int delay, int timeout) {
        Preconditions.checkNotNull(value, "instance can't be null");
        this.wait = new FluentWait<T>(value)
                .withTimeout(timeout, TimeUnit.SECONDS)
                .pollingEvery(PERIOD, TimeUnit.SECONDS)
                .withMessage(err)
                .ignoring(WebDriverException.class, IndexOutOfBoundsException.class);
        this.delay = delay;
    }

    public static void setDefaultTimeoutSec(int value) {
        TIMEOUT_SEC = value;
    }

    public static <T> FluentWaitUtils<T> wait(T value, String log, int initialDelaySec) {
        return new FluentWaitUtils<>(value, "timeout when attempting " + log, initialDelaySec, TIMEOUT_SEC);
    }

    public static <T> FluentWaitUtils<T> wait(T value, int timeout) {
        return new FluentWaitUtils<>(value, "timeout", 0, timeout);
    }

    public static void sleep(long ms) {
        if (ms == 0) return;
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
         }
    }

    public boolean untilTrue(Predicate<T> f) {
        // The delay is in seconds, so a delay of 2 becomes a 2000 ms sleep before polling starts.
        sleep(delay * 1000);
        try {
            // Any failure, including a timeout, becomes false rather than an exception.
            wait.until(parameter -> f.test(parameter));
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public <R> R until(Function<T, R> f) {
        sleep(delay * 1000);
        try {
            return wait.until(f);
        } catch (Exception e) {
            // A timeout that carries a cause is rethrown as a RuntimeException wrapping that
            // cause; other exceptions propagate unchanged.
            if (e instanceof TimeoutException && e.getCause() != null) {
                throw new RuntimeException(e.getCause());
            }
            throw e;
        }
    }
}
