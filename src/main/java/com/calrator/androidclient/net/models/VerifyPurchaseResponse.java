/*
 * Reply to a purchase check whose result has no fields; unknown keys are ignored, so any result
 * body parses to an empty object.
 */
package com.calrator.androidclient.net.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

public class VerifyPurchaseResponse extends BaseResponse<VerifyPurchaseResponse.Result> {

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {

    }
}
