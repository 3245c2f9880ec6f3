/*
 * Reads the server's reply to an event upload: counts of saved and rejected events plus an array
 * of trouble strings, all filled by Jackson. The fields have no getters, so outside the package
 * only toString shows them.
 */
package com.calrator.androidclient.net.models.statistics;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

/**
 * Ответ на запрос передачи событий подключения
 */
public class SendConnectEventsResponse {

    @JsonProperty(value = "saved")
    int mSavedCount;

    @JsonProperty(value = "rejected")
    int mRejectedCount;

    @JsonProperty(value = "troubles")
    String[] mTroubles;

    @Override
    public String toString() {
        return "SendConnectEventsResponse{" +
                "mSavedCount=" + mSavedCount +
                ", mRejectedCount=" + mRejectedCount +
                ", mTroubles=" + Arrays.toString(mTroubles) +
                '}';
    }
}
