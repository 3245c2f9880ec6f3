/*
 * Adapts Retrofit's callback to two outcomes, onSuccess and onFailed. A body with success set goes
 * to onSuccess, and a body without it goes to onFailed with the server's Error. Transport failures
 * and missing bodies reach onFailed with a throwable. With login checking on, a session error
 * first posts a LogoutEvent.
 */
package com.calrator.androidclient.net.models;

import android.accounts.NetworkErrorException;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.EventBus2;
import okhttp3.ResponseBody;
import unnamed.LogoutEvent;
import unnamed.Logger2;

public abstract class BaseApiCallback<T extends BaseResponse> implements Callback<T> {
   /**
    * True for the no-argument constructor. When false, error code 108 is handled like any other
    * failure and triggers no logout.
    */
   private final boolean mCheckLoginError;

   public BaseApiCallback() {
      this.mCheckLoginError = true;
   }

   public BaseApiCallback(boolean enableCheckForLoginError) {
      this.mCheckLoginError = enableCheckForLoginError;
   }

   @Override
   public final void onFailure(Call<T> call, Throwable throwable) {
      this.onFailed(null, throwable);
   }

   @Override
   public final void onResponse(Call<T> call, Response<T> response) {
      if (response.body() != null) {
         BaseResponse baseResponse = response.body();
         // Error code 108 means the session is no longer valid
         if (this.mCheckLoginError && !baseResponse.isSuccess() && baseResponse.getError() != null && baseResponse.getError().getCode() == 108) {
            Logger2.debug(this.getClass(), "Logging out, received invalid session from request: " + call.request());
            EventBus2.getDefault().post(new LogoutEvent(true));
         }

         if (baseResponse.isSuccess()) {
            this.onSuccess(response.body());
         } else {
            this.onFailed(baseResponse.getError(), null);
         }
      } else {
         // A null body, as for a non-2xx reply, turns the error body's text into a
         // NetworkErrorException. That exception goes through onFailure, so onFailed receives it
         // as the throwable.
         ResponseBody errorBody = response.errorBody();

         try {
            this.onFailure(null, new NetworkErrorException(errorBody.string()));
         } catch (IOException e) {
            this.onFailure(null, new NetworkErrorException("Failed to get error body ", e));
         }

      }
   }

   public abstract void onSuccess(T result);

   public abstract void onFailed(BaseResponse.Error error, Throwable throwable);
}
