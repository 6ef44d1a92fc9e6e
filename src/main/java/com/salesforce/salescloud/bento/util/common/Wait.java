package com.salesforce.salescloud.bento.util.common;

import java.lang.invoke.MethodHandles;
import java.time.Duration;
import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses supply until(). Polling runs inside this constructor, before subclass field
 * initializers or subclass constructor bodies, so until() cannot rely on state those set.
 */
public abstract class Wait {
  private long timeOutInSeconds = 30;
  private long sleepTimeOutInMilliSeconds = 60 * 1000;
  private final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
  private String waitMessage;

  private boolean result;

  public Wait(long timeOutInSeconds, long sleepTimeOutInMilliSeconds, String waitMessage)
      throws Exception {

    this.timeOutInSeconds = timeOutInSeconds;
    this.sleepTimeOutInMilliSeconds = sleepTimeOutInMilliSeconds;
    this.waitMessage = waitMessage;

    result = wait(this.waitMessage);
  }

  public Wait(String waitMessage) throws Exception {

    this.waitMessage = waitMessage;
    result = wait(this.waitMessage);
  }

  public boolean getResult() {
    return this.result;
  }

  public abstract boolean until() throws Exception;

  public boolean wait(String waitMessage) throws Exception {
    Instant pollingStartTime = Instant.now();
    long duration;
    // Elapsed time is counted in whole seconds. With the defaults of a 30 s timeout and a 60 s
    // sleep, one false check sleeps 60 s, the loop exits and until() is checked once more.
    while ((duration = Duration.between(pollingStartTime, Instant.now()).getSeconds()) < timeOutInSeconds) {
      if (until()) {
        return true;
      } else {
        logger.info(
            "{}. Already waited {} seconds",
            waitMessage,
            duration);
        // The sleep is not shortened to the time remaining, so the total wait can exceed the
        // timeout by up to one sleep interval.
        Thread.sleep(sleepTimeOutInMilliSeconds);
      }
    }
    return until();
  }
}
