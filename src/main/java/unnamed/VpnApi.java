package unnamed;

import com.calrator.androidclient.net.models.ProductsInfoResponse;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.net.models.SupportTicketRequestData;
import com.calrator.androidclient.net.models.SupportTicketResponse;
import com.calrator.androidclient.net.models.UserProfileInfoResponse;
import com.calrator.androidclient.net.models.VerifyPurchaseRequestData;
import com.calrator.androidclient.net.models.VerifyPurchaseResponse;
import com.calrator.androidclient.net.models.autorenew.AutoRenewSubscriptionRequestData;
import com.calrator.androidclient.net.models.autorenew.AutoRenewSubscriptionResponse;
import com.calrator.androidclient.net.models.change_password.PasswordChangeRequestData;
import com.calrator.androidclient.net.models.change_password.PasswordChangeResponse;
import com.calrator.androidclient.net.models.forgot_password.PasswordForgotRequestData;
import com.calrator.androidclient.net.models.forgot_password.PasswordForgotResponse;
import com.calrator.androidclient.net.models.login_logout.AutoLoginRequestData;
import com.calrator.androidclient.net.models.login_logout.LoginRequestData;
import com.calrator.androidclient.net.models.login_logout.LoginResponse;
import com.calrator.androidclient.net.models.login_logout.LoginWithReceiptRequestData;
import com.calrator.androidclient.net.models.login_logout.LogoutRequestData;
import com.calrator.androidclient.net.models.login_logout.LogoutResponse;
import com.calrator.androidclient.net.models.registration.RegistrationRequestData;
import com.calrator.androidclient.net.models.registration.RegistrationResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The app's API (Retrofit 2). Paths are relative to the base URL (…/api-v1/); each request class is
 * sent as the JSON body and the reply is the {@code BaseResponse} envelope of the response class.
 */
public interface VpnApi {

    @POST("login_android2.php")
    Call<LoginResponse> login(@Body LoginRequestData requestData);

    /** Signs in without credentials: the stored session, or a new anonymous account. */
    @POST("auto_login.php")
    Call<LoginResponse> autoLogin(@Body AutoLoginRequestData requestData);

    @POST("register.php")
    Call<RegistrationResponse> register(@Body RegistrationRequestData requestData);

    @POST("logout.php")
    Call<LogoutResponse> logout(@Body LogoutRequestData requestData);

    /** The account, its subscription end and access group. */
    @POST("subscription_android2.php")
    Call<UserProfileInfoResponse> getProfileInfo(@Body RequestData requestData);

    /** The reply carries the new session token. */
    @POST("change_pwd.php")
    Call<PasswordChangeResponse> changePassword(@Body PasswordChangeRequestData requestData);

    /** Has the server mail the account's details to the address (the older FogotPasswordTask's path). */
    @POST("recover.php")
    Call<PasswordForgotResponse> forgotPassword(@Body PasswordForgotRequestData requestData);

    /** The products on sale for the request's billing system. */
    @POST("products_info.php")
    Call<ProductsInfoResponse> getProductsInfo(@Body RequestData requestData);

    /** The same request as {@link #getProductsInfo}, under the name the products service uses. */
    @POST("products_info.php")
    Call<ProductsInfoResponse> getProducts(@Body RequestData requestData);

    @POST("verify_purchase.php")
    Call<VerifyPurchaseResponse> verifyPurchase(@Body VerifyPurchaseRequestData requestData);

    @POST("verify_test_access.php")
    Call<VerifyPurchaseResponse> verifyTestAccess(@Body VerifyPurchaseRequestData requestData);

    /** Checks a web (PayPal) payment by the token the payment page returned. */
    @POST("verify_paypal_purchase.php")
    Call<VerifyPurchaseResponse> verifyPaypalPurchase(@Body com.calrator.androidclient.net.models.VerifyPaypalPurchaseRequest requestData);

    /** The payment provider's page for a product. */
    @POST("web_payment_url.php")
    Call<com.calrator.androidclient.net.models.PaymentWebUrlResponse> getWebPaymentUrl(@Body com.calrator.androidclient.net.models.WebPaymentUrlRequest requestData);

    /** Signs in to the account that owns the receipt's purchase. */
    @POST("login_with_receipt.php")
    Call<LoginResponse> loginWithReceipt(@Body LoginWithReceiptRequestData requestData);

    /** What the server says of an owned store subscription, as to the signed-in account. */
    @POST("auto_renew_subscription.php")
    Call<AutoRenewSubscriptionResponse> autoRenewSubscription(@Body AutoRenewSubscriptionRequestData requestData);

    @POST("submit_ticket.php")
    Call<SupportTicketResponse> submitTicket(@Body SupportTicketRequestData requestData);

    /** The account's VPN login, password and profiles. */
    @POST("vpn_profile.php")
    Call<com.calrator.androidclient.net.models.get_profile.VpnProfileResponse> getVpnProfile(@Body RequestData requestData);

    /** The VPN servers and the address sets (API and VPN hosts) they are reached on. */
    @POST("vpn_server_addresses.php")
    Call<com.calrator.androidclient.net.models.VpnServerAddressesResponse> getVpnServerAddresses(@Body RequestData requestData);
}
