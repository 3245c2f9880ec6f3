/*
 * Checked exception that carries only a description string, adding no fields or behavior of its
 * own.
 */
package com.calrator.androidclient.util.analytics.non_fatal;

public class AutoRenewEmptyReasonMessage extends Exception {

    public AutoRenewEmptyReasonMessage(String description) {
        super(description);
    }
}
