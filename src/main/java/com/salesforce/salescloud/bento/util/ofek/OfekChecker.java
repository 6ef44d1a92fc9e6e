package com.salesforce.salescloud.bento.util.ofek;

import java.time.Duration;
import java.time.Instant;

import org.apache.commons.lang.StringUtils;
import org.hamcrest.MatcherAssert;
import org.hamcrest.core.Is;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test helper that blocks until the tenant reports a cycle that started after polling began, then
 * asserts on it.
 */
public class OfekChecker {

  private static final Logger logger = LoggerFactory.getLogger(OfekChecker.class);

  // 4 hours default timeout. Can be set for custom timeout during command execution via -Dpolling.timeout.override=[value in seconds]
  static final long timeOutInSeconds = getTimeOutInSeconds();

  // Sleep time of 60 seconds
  static final long sleepTimeInMilliSeconds = 60 * 1000;

  /**
   * This method polls (with fixed milli second polling interval and a timeout) until the update
   * cycle for the ofek tenant is completed and then asserts.
   * @param baseUrl
   * @param clientId
   * @param clientSecret
   * @param orgId18
   * @throws Exception
   */
  public static void pollOfekForUpdateCycle(String baseUrl,String clientId, String clientSecret, String orgId18) throws Exception {
    logger.info("Polling for org: " + orgId18);

    Instant pollingStartTime = Instant.now();
    logger.info(String.format("[%s] Timestamp of when polling has started in UTC: %s",orgId18,pollingStartTime));

    long duration = 0;

    // Creating the connector
    TestOfekConnector testOfekConnector = new TestOfekConnector(
        baseUrl,
        clientId,
        clientSecret,
        orgId18);

    // Ends on timeout or once the cycle start is no longer before pollingStartTime. Each pass
    // makes one status request, so the 4-hour default with 60 s sleeps allows about 240 passes.
    while ((duration = Duration.between(pollingStartTime, Instant.now()).getSeconds()) < timeOutInSeconds) {
      if(testOfekConnector.getOrgLastCycleStartTime().isBefore(pollingStartTime)) {
        logger.info(String.format("[%s] Implisit full cycle update has not completed yet. Already waited %s seconds.",orgId18,duration));
        Thread.sleep(sleepTimeInMilliSeconds);
      } else {
        // Stop polling
        break;
      }
    }

    logger.info(String.format("[%s] Implisit's last full cycle start time in UTC: %s",orgId18,testOfekConnector.getOrgLastCycleStartTime()));
    logger.info(String.format("[%s] Implisit's last full cycle end time in UTC: %s",orgId18,testOfekConnector.getOrgLastCycleEndTime()));

    // Also reached after a timeout, so a cycle that never started fails here rather than in the
    // loop.
    MatcherAssert.assertThat("A full cycle update should have completed", testOfekConnector.getOrgLastCycleStartTime().isAfter(pollingStartTime), Is.is(true));
  }

  /**
   * Value is in seconds. Unset or blank gives 4 * 60 * 60 = 14400. A non-numeric value throws
   * NumberFormatException while the class initialises.
   */
  private static long getTimeOutInSeconds() {

    String timeoutOverride  = System.getProperty("polling.timeout.override");

    if(StringUtils.isBlank(timeoutOverride)) {
      return 4 * 60 * 60;
    }

    return Long.parseLong(timeoutOverride);

  }
}
