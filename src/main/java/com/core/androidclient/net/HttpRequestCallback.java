/*
 * Receives each finished request's result flag, response text and task details.
 */
package com.core.androidclient.net;

public interface HttpRequestCallback {

    public abstract void onRequestFinished(Boolean result, String jsonResponse, String className, Object optionalData);

}
