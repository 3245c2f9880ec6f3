/*
 * Immutable outcome of a certificate check, holding a success flag, an integer code, an optional
 * message and an optional cause. Callers get instances only through the static factories, which
 * fix the code for the common cases, and can call logResult to write failures to the Android debug
 * log under a fixed tag.
 */
package unnamed;

import android.util.Log;

class CertificateCheckResult {
   /**
    * Shared success instance returned by every getSuccess call. It is built once in the static
    * initializer with code 3 and no message or cause.
    */
   private static final CertificateCheckResult SUCCESS;
   final boolean isSuccess;
   final int errorCode;
   final String message;
   final Throwable cause;

   private CertificateCheckResult(boolean isSuccess, int errorCode, int level, String message, Throwable cause) {
      this.isSuccess = isSuccess;
      this.errorCode = errorCode;
      this.message = message;
      this.cause = cause;
   }

   static CertificateCheckResult getSuccess() {
      return SUCCESS;
   }

   /**
    * Failure with code 1 and no cause. The message is what logResult later writes.
    */
   static CertificateCheckResult failure(String message) {
      return new CertificateCheckResult(false, 1, 5, message, (Throwable)null);
   }

   /**
    * Same code 1 as failure, but logResult also passes the cause so its stack trace is logged.
    */
   static CertificateCheckResult failureWithCause(String message, Throwable cause) {
      return new CertificateCheckResult(false, 1, 5, message, cause);
   }

   /**
    * Success with a caller-chosen code instead of the shared code 3. Message and cause are null,
    * and logResult skips successes.
    */
   static CertificateCheckResult successWithCode(int errorCode) {
      return new CertificateCheckResult(true, errorCode, 1, (String)null, (Throwable)null);
   }

   static CertificateCheckResult failureWithCode(int errorCode, int level, String message, Throwable cause) {
      return new CertificateCheckResult(false, errorCode, level, message, cause);
   }

   String getMessage() {
      return this.message;
   }

   final void logResult() {
      // Logs only failures, and only when DEBUG logging is enabled for the tag. The cause is
      // included when present.
      if (!this.isSuccess && Log.isLoggable("GoogleCertificatesRslt", Log.DEBUG)) {
         if (this.cause != null) {
            Log.d("GoogleCertificatesRslt", this.getMessage(), this.cause);
         } else {
            Log.d("GoogleCertificatesRslt", this.getMessage());
         }
      }

   }

   CertificateCheckResult(boolean isSuccess, int errorCode, int level, String message, Throwable cause, kotlin.jvm.internal.DefaultConstructorMarker marker) {
      this(false, 1, 5, (String)null, (Throwable)null);
   }

   static {
      SUCCESS = new CertificateCheckResult(true, 3, 1, (String)null, (Throwable)null);
   }
}
