/*
 * Checks Wait, whose until() each anonymous subclass overrides and which getResult polls until it
 * returns true or time runs out. The second case covers a condition that first holds after the
 * final pause.
 */
package com.salesforce.salescloud.bento.util.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class WaitTest {

    @Test
    void pollsUntilTrueOrTimeout() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        Wait third = new Wait(5, 10, "third call") {
            @Override
            public boolean until() {
                // True on the third call only, so getResult must keep polling past two false
                // answers and stop at the first true one, leaving calls at exactly 3.
                return calls.incrementAndGet() == 3;
            }
        };
        assertTrue(third.getResult());
        assertEquals(3, calls.get());

        long start = System.nanoTime();
        Wait never = new Wait(1, 100, "never") {
            @Override
            public boolean until() {
                return false;
            }
        };
        assertFalse(never.getResult());
        long ms = (System.nanoTime() - start) / 1_000_000;
        // Giving up with a first argument of 1 must take between 1000 and 3000 ms; the upper bound
        // still fails a loop that never stops.
        assertTrue(ms >= 1000 && ms < 3000, ms + " ms");
    }

    @Test
    void aConditionMetDuringTheLastSleepIsTrue() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        // With 1200 as the second argument, the second call comes only after a pause that runs
        // past the one-unit limit, so getResult must check the condition once more after that
        // pause and return true instead of giving up.
        Wait second = new Wait(1, 1200, "second call") {
            @Override
            public boolean until() {
                return calls.incrementAndGet() == 2;
            }
        };
        assertTrue(second.getResult());
    }
}
