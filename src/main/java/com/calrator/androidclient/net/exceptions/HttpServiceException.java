/*
 * An IOException subtype that carries only a message, for failures reported by an HTTP service.
 */
package com.calrator.androidclient.net.exceptions;

import java.io.IOException;

public class HttpServiceException extends IOException {
   public HttpServiceException(String detailMessage) {
      super(detailMessage);
   }
}
