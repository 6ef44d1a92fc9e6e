/*
 * Checks what TestCaseExtension reports to a job created through SauceStandIn. run creates the job
 * and keeps its id in the static sauceJobId. It sets the isSauceEnabled system property, launches
 * one nested class, and restores the property afterwards. During the launch, SauceSession's
 * BeforeEachCallback copies the id into the global extension store. The job's passed flag is then
 * TRUE, FALSE, or null when nothing was reported.
 */
package com.salesforce.salescloud.bento.extension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import com.salesforce.testsupport.StandIn;

import org.junit.jupiter.api.Disabled;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.BeforeEachCallback;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;

import stubs.sauce.SauceStandIn;

/** Runs the two small test classes below through the JUnit launcher, with and without Sauce reporting. */
@ExtendWith(StandIn.class)
class TestCaseExtensionTest {

    /**
     * Static so the test instances the launcher creates can read the id that run sets; it is
     * overwritten on every run.
     */
    static String sauceJobId;

    @Test
    void reportsEachOutcomeToTheSauceJobWhenEnabled() {
        assertEquals(Boolean.TRUE, run(Passing.class, true).passed);
        assertEquals(Boolean.FALSE, run(Failing.class, true).passed);
    }

    @Test
    void reportsNothingWhenDisabled() {
        assertNull(run(Failing.class, false).passed);
    }

    private static SauceStandIn.Job run(Class<?> testClass, boolean sauceEnabled) {
        SauceStandIn.Job job = SauceStandIn.newJob(System.getenv("SAUCE_USERNAME"));
        sauceJobId = job.id;
        // setProperty returns the previous value, kept so the finally block can restore it, or
        // clear the property if there was none, leaving later tests unaffected.
        String before = System.setProperty("isSauceEnabled", String.valueOf(sauceEnabled));
        try {
            SummaryGeneratingListener listener = new SummaryGeneratingListener();
            // The nested classes are @Disabled so the normal test run skips them; deactivating
            // every condition matching org.junit.*DisabledCondition for this launch alone lets
            // them run here.
            LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request().selectors(selectClass(testClass))
                    .configurationParameter("junit.jupiter.conditions.deactivate", "org.junit.*DisabledCondition").build(), listener);
            TestExecutionSummary summary = listener.getSummary();
            // Exactly one test must start, and the failure count must be 1 for Failing and 0 for
            // Passing, so a launch that skipped the class or failed for another reason is caught
            // before the job is inspected.
            assertEquals(1, summary.getTestsStartedCount());
            assertEquals(testClass == Failing.class ? 1 : 0, summary.getTotalFailureCount());
        } finally {
            if (before == null) {
                System.clearProperty("isSauceEnabled");
            } else {
                System.setProperty("isSauceEnabled", before);
            }
        }
        return job;
    }

    /** A test whose remote browser session is the Sauce job: it puts the job id where the extension reads it. */
    @Disabled("run by TestCaseExtensionTest only")
    @ExtendWith(TestCaseExtension.class)
    abstract static class SauceSession {
        /**
         * Registered as a field extension, so it reads sauceJobId when each test starts, after run
         * has set it for this launch.
         */
        @RegisterExtension
        final BeforeEachCallback session = context -> context.getStore(ExtensionContext.Namespace.GLOBAL).put("sauceJobId", sauceJobId);
    }

    /**
     * Its empty test passes, so with reporting enabled the job's passed flag must become TRUE.
     */
    static class Passing extends SauceSession {
        @Test
        void passes() {
        }
    }

    /**
     * fail() makes the launcher record one failure, which with reporting enabled must set the
     * job's passed flag to FALSE and with it disabled must leave it null.
     */
    static class Failing extends SauceSession {
        @Test
        void fails() {
            fail("meant to fail");
        }
    }
}
