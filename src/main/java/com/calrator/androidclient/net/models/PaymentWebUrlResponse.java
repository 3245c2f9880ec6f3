/*
 * A reply carrying a payment page URL and a flag saying whether to open it externally. Unknown
 * keys inside the result are ignored during parsing.
 */
package com.calrator.androidclient.net.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PaymentWebUrlResponse extends BaseResponse<PaymentWebUrlResponse.Result> {
   @JsonIgnoreProperties(
      ignoreUnknown = true
   )
   public static class Result {
      @JsonProperty("url")
      private String url;
      @JsonProperty("open_external")
      private boolean openExternal;

      public boolean getOpenExternal() {
         return this.openExternal;
      }

      public String getUrl() {
         return this.url;
      }
   }
}
