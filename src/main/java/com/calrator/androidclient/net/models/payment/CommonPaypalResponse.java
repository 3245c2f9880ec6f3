/*
 * Holds the ack status from a PayPal reply. Unknown keys in the reply are skipped, and a null
 * status is left out when the object is serialized.
 */
package com.calrator.androidclient.net.models.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CommonPaypalResponse {

    @JsonProperty("ack")
    private String ackStatus;

    public String getAckStatus() {
        return ackStatus;
    }

    public void setAckStatus(String ackStatus) {
        this.ackStatus = ackStatus;
    }


}
