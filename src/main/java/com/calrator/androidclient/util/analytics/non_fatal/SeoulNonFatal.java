/*
 * Checked exception that only passes its message on to Exception, with no extra fields or
 * behavior.
 */
package com.calrator.androidclient.util.analytics.non_fatal;

public class SeoulNonFatal extends Exception {
    public SeoulNonFatal(String message) {
        super(message);
    }
}
