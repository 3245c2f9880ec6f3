/*
 * Builds the common body sent with API requests: a session token, a billing-system label, a
 * Base64-encoded country code and a ClientInfo device description. generateRequestData collects
 * these from the Context. The country comes from the SIM, or from the locale if the SIM gives
 * none. The token comes from the application's session, and the device facts from
 * DeviceInfoProvider. The Context and copying constructors copy these values into a new instance
 * that holds its own ClientInfo object.
 */
package com.calrator.androidclient.net.models;

import android.content.Context;
import android.util.Base64;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.calrator.androidclient.BaseApplication;

import unnamed.DeviceInfoProvider;
import unnamed.BillingSystem;
import unnamed.DefaultCountry;
import unnamed.DeviceInfo;

@JsonIgnoreProperties(
   ignoreUnknown = true
)
public class RequestData {
   @JsonProperty("session_token")
   private String mSessionToken;
   @JsonProperty("billing_system")
   private String mBillingSystem;
   @JsonProperty("user_machine")
   private String mUserMachine;
   @JsonProperty("client_info")
   private RequestData.ClientInfo mClientInfo;

   public RequestData setUserMachine(String userMachine) {
      this.mUserMachine = userMachine;
      return this;
   }

   public RequestData setBillingSystem(String billingSystem) {
      this.mBillingSystem = billingSystem;
      return this;
   }

   public RequestData setSessionToken(String sessionToken) {
      this.mSessionToken = sessionToken;
      return this;
   }

   public RequestData setClientInfo(RequestData.ClientInfo info) {
      this.mClientInfo = info;
      return this;
   }

   public String getSessionToken() {
      return this.mSessionToken;
   }

   public String getBillingSystemString() {
      return this.mBillingSystem;
   }

   public String getUserMachine() {
      return this.mUserMachine;
   }

   public RequestData.ClientInfo getClientInfo() {
      return this.mClientInfo;
   }

   public RequestData() {
   }

   /**
    * Copies the strings by reference and wraps the source's ClientInfo in a new ClientInfo object.
    * The source therefore needs a non-null ClientInfo value to pass on.
    */
   public RequestData(RequestData src) {
      this.mClientInfo = new RequestData.ClientInfo(src.getClientInfo());
      this.mUserMachine = src.getUserMachine();
      this.mBillingSystem = src.getBillingSystemString();
      this.mSessionToken = src.getSessionToken();
   }

   /**
    * Chains to the copying constructor with freshly generated data. The temporary RequestData is
    * dropped once its values are copied.
    */
   public RequestData(Context context) {
      this(generateRequestData(context));
   }

   public static RequestData generateRequestData(Context context) {
      // Uses BillingSystem.getDefault(), which must be one of the four systems mapped in
      // getBillingSystemString, or building the data throws.
      return generateRequestData(context, BillingSystem.getDefault());
   }

   public static RequestData generateRequestData(Context context, BillingSystem billingSystem) {
      String simCountry = DefaultCountry.getSimCountry(context);
      String country;
      // The SIM country wins. The locale country is used only when the SIM country is null.
      if (simCountry == null) {
         country = DefaultCountry.getLocaleCountry(context);
      } else {
         country = simCountry;
      }

      // Requires the application Context to be a BaseApplication whose component and session are
      // available. The cast fails for any other application class.
      String sessionToken = ((BaseApplication)context.getApplicationContext()).getAppComponent().getSession().getToken();
      // Flag 0 is Base64.DEFAULT, which ends the output with a newline, so "US" becomes "VVM=\n".
      // getBytes uses the platform's default charset.
      String userMachine = new String(Base64.encode(country.getBytes(), 0));
      RequestData.ClientInfo deviceInfoClientInfo = new RequestData.ClientInfo(DeviceInfoProvider.get(context));
      return (new RequestData()).setBillingSystem(getBillingSystemString(billingSystem)).setSessionToken(sessionToken).setUserMachine(userMachine).setClientInfo(deviceInfoClientInfo);
   }

   /**
    * Maps each supported BillingSystem to the label the API expects, with FREE_GOOGLE sent as
    * "Free_Paypal". Any other constant throws IllegalArgumentException, and a null argument throws
    * at the switch.
    */
   static String getBillingSystemString(BillingSystem billingSystem) {
      switch(billingSystem) {
      case GOOGLE:
         return "Google Play";
      case FREE_GOOGLE:
         return "Free_Paypal";
      case PAYPAL:
         return "paypal";
      case PAYMENTWALL:
         return "paymentwall";
      default:
         throw new IllegalArgumentException("Can't find api parameter for BillingSystem: " + billingSystem);
      }
   }

   /**
    * Exposes DeviceInfo through Jackson-annotated getters, so it serializes under the snake_case
    * keys used in the request body.
    */
   private static class ClientInfo extends DeviceInfo {
      public ClientInfo() {
         super();
      }

      public ClientInfo(DeviceInfo deviceInfo) {
         super(deviceInfo);
      }

      @Override
      @JsonProperty("app_lang")
      public String getAppLang() {
         return super.getAppLang();
      }

      @Override
      @JsonProperty("app_version")
      public String getAppVersion() {
         return super.getAppVersion();
      }

      @Override
      @JsonProperty("build_number")
      public Integer getAppVersionCode() {
         return super.getAppVersionCode();
      }

      @Override
      @JsonProperty("device_model")
      public String getDeviceModel() {
         // Joins the manufacturer and the model with a space, so manufacturer "M" and model "X1"
         // give "M X1" under device_model.
         return super.getDeviceManufacturer() + ' ' + super.getDeviceModel();
      }

      @Override
      @JsonProperty("device_type")
      public String getDeviceType() {
         return super.getDeviceType();
      }

      @Override
      @JsonProperty("os")
      public String getOs() {
         return super.getOs();
      }

      @Override
      @JsonProperty("os_lang")
      public String getOsLang() {
         return super.getOsLang();
      }

      @Override
      @JsonProperty("os_version")
      public String getOsVersion() {
         return super.getOsVersion();
      }

      /**
       * Published as rooted. Unlike the surrounding getters it overrides nothing; it only reads
       * the parent's isDeviceRooted.
       */
      @JsonProperty("rooted")
      public boolean isRooted() {
         return super.isDeviceRooted();
      }

      @Override
      @JsonProperty("version_description")
      public String getFirmwareBuildDescription() {
         return super.getFirmwareBuildDescription();
      }

      @Override
      @JsonProperty("build_tags")
      public String getFirmwareBuildTags() {
         return super.getFirmwareBuildTags();
      }

      @Override
      @JsonProperty("cpu_abi")
      public String getCpuAbi() {
         return super.getCpuAbi();
      }

      @Override
      @JsonProperty("special_notes")
      public String getSpecialNotes() {
         return super.getSpecialNotes();
      }
   }
}
