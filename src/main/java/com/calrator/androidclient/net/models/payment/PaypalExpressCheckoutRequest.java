/*
 * Holds the parameters of a PayPal Express Checkout call as a plain bean: callers fill it through
 * setters, and Jackson writes each field under its annotated key. Null fields are omitted on
 * output and unknown keys are skipped on input, so only non-null values appear. No field is
 * validated or defaulted, and all amounts and quantities are strings.
 */
package com.calrator.androidclient.net.models.payment;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PaypalExpressCheckoutRequest {

    /**
     * user, pwd and signature are the API credentials that go with each call, stored as given.
     */
    @JsonProperty("user")
    private String mUser;

    @JsonProperty("pwd")
    private String mPwd;

    @JsonProperty("signature")
    private String mSignature;

    @JsonProperty("method")
    private String mMethod;

    /**
     * cancelUrl and returnUrl are where the buyer is sent after cancelling or approving. Their
     * keys are camel case, unlike the upper-case PayPal parameters beside them.
     */
    @JsonProperty("cancelUrl")
    private String mCancelUrl;

    /**
     * LOCALECODE, LANDINGPAGE and SOLUTIONTYPE use PayPal's upper-case parameter names for the
     * checkout page's locale, landing page and solution type.
     */
    @JsonProperty("LOCALECODE")
    private String mLocaleCode;

    @JsonProperty("LANDINGPAGE")
    private String mLandingpage;

    @JsonProperty("SOLUTIONTYPE")
    private String mSolutionType;

    @JsonProperty("returnUrl")
    private String mReturnUrl;

    /**
     * In the L_PAYMENTREQUEST_0_*0 keys, the first 0 indexes the payment request and the trailing
     * 0 the line item, so these four fields describe the first item of the first payment.
     */
    @JsonProperty("L_PAYMENTREQUEST_0_NAME0")
    private String mItemName;

    /**
     * Amounts are strings, so formatting such as "9.99" is up to the caller.
     */
    @JsonProperty("L_PAYMENTREQUEST_0_AMT0")
    private String mItemAmount;

    @JsonProperty("L_PAYMENTREQUEST_0_QTY0")
    private String mItemQuantity;

    @JsonProperty("L_PAYMENTREQUEST_0_DESC0")
    private String mItemDesc;

    /**
     * The PAYMENTREQUEST_0_* keys describe the whole first payment: its action, description,
     * custom value, total and currency.
     */
    @JsonProperty("PAYMENTREQUEST_0_PAYMENTACTION")
    private String mPaymentAction;

    @JsonProperty("PAYMENTREQUEST_0_DESC")
    private String mPaymentDescription;

    @JsonProperty("PAYMENTREQUEST_0_CUSTOM")
    private String mPaymentCustom;

    /**
     * The bean does not derive this total from the item fields; for 2 items at "5.00", the caller
     * sets "10.00" itself.
     */
    @JsonProperty("PAYMENTREQUEST_0_AMT")
    private String mPaymentAmount;

    /**
     * The Curency spelling is part of the getter and setter names, so callers must use it as
     * written.
     */
    @JsonProperty("PAYMENTREQUEST_0_CURRENCYCODE")
    private String mPaymentCurencyCode;


    public String getCancelUrl() {
        return mCancelUrl;
    }

    public String getItemAmount() {
        return mItemAmount;
    }

    public String getItemDesc() {
        return mItemDesc;
    }

    public String getItemName() {
        return mItemName;
    }

    public String getItemQuantity() {
        return mItemQuantity;
    }

    public String getLandingpage() {
        return mLandingpage;
    }

    public String getLocaleCode() {
        return mLocaleCode;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getPaymentAction() {
        return mPaymentAction;
    }

    public String getPaymentAmount() {
        return mPaymentAmount;
    }

    public String getPaymentCurencyCode() {
        return mPaymentCurencyCode;
    }

    public String getPaymentCustom() {
        return mPaymentCustom;
    }

    public String getPaymentDescription() {
        return mPaymentDescription;
    }

    public String getPwd() {
        return mPwd;
    }

    public String getReturnUrl() {
        return mReturnUrl;
    }

    public String getSignature() {
        return mSignature;
    }

    public String getSolutionType() {
        return mSolutionType;
    }

    public String getUser() {
        return mUser;
    }

    public void setCancelUrl(String mCancelUrl) {
        this.mCancelUrl = mCancelUrl;
    }

    public void setItemAmount(String mItemAmount) {
        this.mItemAmount = mItemAmount;
    }

    public void setItemDesc(String mItemDesc) {
        this.mItemDesc = mItemDesc;
    }

    public void setItemName(String mItemName) {
        this.mItemName = mItemName;
    }

    public void setItemQuantity(String mItemQuantity) {
        this.mItemQuantity = mItemQuantity;
    }

    public void setLandingpage(String mLandingpage) {
        this.mLandingpage = mLandingpage;
    }

    public void setLocaleCode(String mLocaleCode) {
        this.mLocaleCode = mLocaleCode;
    }

    public void setMethod(String mMethod) {
        this.mMethod = mMethod;
    }

    public void setPaymentAction(String mPaymentAction) {
        this.mPaymentAction = mPaymentAction;
    }

    public void setPaymentAmount(String mPaymentAmount) {
        this.mPaymentAmount = mPaymentAmount;
    }

    public void setPaymentCurencyCode(String mPaymentCurencyCode) {
        this.mPaymentCurencyCode = mPaymentCurencyCode;
    }

    public void setPaymentCustom(String mPaymentCustom) {
        this.mPaymentCustom = mPaymentCustom;
    }

    public void setPaymentDescription(String mPaymentDescription) {
        this.mPaymentDescription = mPaymentDescription;
    }

    public void setPwd(String mPwd) {
        this.mPwd = mPwd;
    }

    public void setReturnUrl(String mReturnUrl) { this.mReturnUrl = mReturnUrl; }

    public void setSignature(String mSignature) {
        this.mSignature = mSignature;
    }

    public void setSolutionType(String mSolutionType) {
        this.mSolutionType = mSolutionType;
    }

    public void setUser(String mUser) {
        this.mUser = mUser;
    }

}
