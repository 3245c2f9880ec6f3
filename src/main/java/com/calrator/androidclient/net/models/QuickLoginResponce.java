/*
 * A reply holding a login URL, read from the key named after the login_url field, next to the base
 * success flag. Its result type is Void, and unknown keys are skipped during parsing.
 */
package com.calrator.androidclient.net.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class QuickLoginResponce extends BaseResponse<Void> {
    @JsonProperty
    private String login_url;

    public String getLoginUrl() {
        return this.login_url;
    }

    @Override
    public String toString() {
        return "QuickLoginResponce{login_url='" + this.login_url + '\'' + ", success=" + this.isSuccess() + '}';
    }
}
