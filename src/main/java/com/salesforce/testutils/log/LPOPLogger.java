/*
 * Writes messages to standard output with a fixed "LPOP: " prefix, silently dropping null or empty
 * ones.
 */
package com.salesforce.testutils.log;

import com.google.common.base.Strings;

public interface LPOPLogger {
    static void log(String message) {
        if(Strings.isNullOrEmpty(message)){
            return;
        }
        System.out.println("LPOP: " + message);
    }
}
