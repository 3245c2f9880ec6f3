/*
 * Defines the common shape of API replies: a success flag, an optional Error and a typed result,
 * filled by Jackson from the success, error and result keys. Subclasses fix the result type. Error
 * holds a numeric code and a description.
 */
package com.calrator.androidclient.net.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import unnamed.ErrorCode;

public abstract class BaseResponse<Result> {
   @JsonProperty("success")
   private boolean mSuccess;
   @JsonProperty("error")
   private Error mError;
   @JsonProperty("result")
   private Result mResult;

   public Error getError() {
      return this.mError;
   }

   public Result getResult() {
      return this.mResult;
   }

   public boolean isSuccess() {
      return this.mSuccess;
   }

   @Override
   public String toString() {
      StringBuilder builder = (new StringBuilder()).append(this.getClass().getSimpleName()).append(" {success=").append(this.mSuccess).append(", result=").append(this.mResult).append(", error=").append(this.mError);
      return builder.append('}').toString();
   }

   public static class Error {
      @JsonProperty("code")
      private int mCode;
      @JsonProperty("description")
      private String mDescription;

      /**
       * Searches the ErrorCode values one by one for the entry whose value equals the code. An
       * unknown code returns null, so callers must check before switching on the result.
       */
      public ErrorCode getErrorCode() {
         for (ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.value == this.mCode) {
               return errorCode;
            }
         }

         return null;
      }

      public int getCode() {
         return this.mCode;
      }

      public String getDescription() {
         return this.mDescription;
      }

      @Override
      public String toString() {
         StringBuilder builder = (new StringBuilder()).append("Error{code=").append(this.mCode).append(", description='").append(this.mDescription).append('\'');
         return builder.append('}').toString();
      }
   }
}
