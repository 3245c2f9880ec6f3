/*
 * Connects to the store's billing client, loads the product catalogue from the app's server,
 * attaches the store's product details to it, launches purchase flows and has each resulting
 * purchase verified by the server before it is consumed. startConnection sets up the client. When
 * set-up succeeds, a background thread fetches the catalogue and then queries product details and
 * owned purchases, each for both "subs" and "inapp". The listeners fill shared state: productList,
 * the readiness flags, ownedPurchases and processedTokens. A purchase update flows through
 * handlePurchaseResponse and verifyPurchase to consumeAsync, and onConsumeResponse then notifies
 * the PurchaseListener. Screens learn the results through EventBus2 events, some of them sticky.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calrator.androidclient.BaseApplication;
import com.calrator.androidclient.net.models.BaseApiCallback;
import com.calrator.androidclient.net.models.BaseResponse;
import com.calrator.androidclient.net.models.ProductsInfoResponse;
import com.calrator.androidclient.net.models.RequestData;
import com.calrator.androidclient.net.models.VerifyPurchaseRequestData;
import com.calrator.androidclient.net.models.VerifyPurchaseResponse;
import com.calrator.androidclient.net.models.autorenew.AutoRenewSubscriptionRequestData;
import com.calrator.androidclient.net.models.autorenew.AutoRenewSubscriptionResponse;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.json.JSONException;

import retrofit2.Call;

/**
 * Helper class to communicate with Google Play billing service
 */
public class BillingManager implements BillingProvider {

  /**
   * Catalogue from the server; productDetailsListener sets the store details on its entries. It is
   * replaced in place (clear then addAll), so the list returned by getProducts sees every refresh.
   */
  private List productList = new ArrayList<>();
  /**
   * Set as soon as a connection is requested, not when set-up finishes, so further startConnection
   * calls do nothing until a disconnect or restorePurchases clears it.
   */
  private boolean connected = false;
  /**
   * Tokens of purchases already seen or verified, in a set backed by a ConcurrentHashMap so
   * concurrent adds are tolerated. purchasesListener reloads products only for tokens that are not
   * yet here.
   */
  private final Set processedTokens =
      Collections.newSetFromMap(new ConcurrentHashMap<>());

  private Application application;
  /**
   * The test-access request in flight; while it is non-null, requestTestAccess returns at once.
   * Both callbacks reset it.
   */
  private volatile Call verifyCall;
  private final Object lock = new Object();

  private final BillingClient billingClient;
  /**
   * Used as the product to report when a failed update carries no purchase; failures and
   * auto-renewing verifications set it back to null.
   */
  private ProductsInfoResponse.ProductInfo pendingProduct;
  /**
   * Last purchase the store returned with OK, also saved through purchaseStorage; clearPending
   * drops both copies.
   */
  private Purchase pendingPurchase;
  /**
   * Null until the first product-details answer arrives, and loadProducts refuses to run while it
   * is null; a non-null false makes getAvailableProducts return an empty list.
   */
  private Boolean productsReady;
  /**
   * Once true, getAvailableProducts returns a copy of the catalogue instead of null.
   */
  private boolean purchasesAvailable;
  /** Whether the store finished its set-up with OK, so purchases can be started. */
  private volatile boolean billingAvailable;
  /** Whether the store finished its set-up with an error. */
  private volatile boolean billingUnavailable;
  /** Purchases the store reported as owned, by the queries since the connection. */
  private final List<Purchase> ownedPurchases = new CopyOnWriteArrayList<>();
  /**
   * Counts restore-and-retry attempts after server code 1404 over the manager's lifetime; once it
   * reaches 3, the failure is reported instead.
   */
  private Integer retryCount = 0;

  @Inject
  ProfileFetcher sessionManager;

  @Inject
  AppSettings.LoginPrefs userSession;

  @Inject
  ApiClient apiService;

  @Inject
  PendingPurchaseStore purchaseStorage;

  @Inject
  IpDataStore configStore;

  @Inject
  AppSettings paymentSettings;

  @Inject
  PurchaseAnalytics eventReporter;

  private EventBus2 eventBus = EventBus2.getDefault();
  /**
   * Passed to every analytics call so that each event carries the same billing state.
   */
  private final BillingState stateHolder = BillingState.create();

  @Inject
  ObjectMapper objectMapper;

  /**
   * Injection comes first, so the injected services are ready before the client can call back. The
   * final consumeListener must be assigned here, before any verification can use it.
   */
  public BillingManager(BaseApplication application) {
    this.application = application;
    application.getAppComponent().inject(this);

    consumeListener = (billingResult, purchaseToken) ->
        onConsumeResponse(billingResult, purchaseToken);

    PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) ->
        onPurchasesUpdated(billingResult, purchases);

    // Every purchase update from the client goes to onPurchasesUpdated through the listener set
    // here.
    billingClient = BillingClient.newBuilder(application)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build();
  }

  /**
   * One-time products need only the details, with no offer token.
   */
  private ArrayList buildProductParams(ProductsInfoResponse.ProductInfo productInfo) {
    ProductDetails productDetails = productInfo.getProductDetails();
    ArrayList productDetailsParamsList = new ArrayList<>();

    productDetailsParamsList.add(
        BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
            .build()
    );
    return productDetailsParamsList;
  }

  /**
   * Subscriptions need an offer token. If PurchaseUtils finds none, the returned list is empty and
   * the flow is launched with no product.
   */
  private ArrayList buildSubscriptionParams(ProductsInfoResponse.ProductInfo productInfo) {
    ProductDetails productDetails = productInfo.getProductDetails();
    ArrayList productDetailsParamsList = new ArrayList<>();


    String offerToken = PurchaseUtils.getOfferToken(productDetails);
    if (offerToken != null) {
      productDetailsParamsList.add(
          BillingFlowParams.ProductDetailsParams.newBuilder()
              .setProductDetails(productDetails)
              .setOfferToken(offerToken)
              .build()
      );
    }

    return productDetailsParamsList;
  }

  /**
   * Adds one query entry of the given type for each product with a non-empty sku, skipping null
   * entries. A null list gives a query with an empty product list.
   */
  private QueryProductDetailsParams buildQueryParams(List productList,
                                             String type) {
    ArrayList productQueryList = new ArrayList<>();
    if (productList != null) {
      for (ProductsInfoResponse.ProductInfo product : (List<ProductsInfoResponse.ProductInfo>) productList) {
        if (product != null && !TextUtils.isEmpty(product.getSku())) {
          QueryProductDetailsParams.Product productQuery =
              QueryProductDetailsParams.Product.newBuilder()
                  .setProductId(product.getSku())
                  .setProductType(type)
                  .build();

          productQueryList.add(productQuery);
        }
      }
    }

    return QueryProductDetailsParams.newBuilder()
        .setProductList(productQueryList)
        .build();
  }

  /**
   * Clears the pending purchase both in storage and in memory, so it is not picked up again later.
   */
  private void clearPending() {
    purchaseStorage.clear(application.getApplicationContext());
    pendingPurchase = null;
    pendingProduct = null;
  }

  /**
   * Handles purchase updates reported by the billing client.
   */
  private void onPurchasesUpdated(BillingResult billingResult,
                                  List<Purchase> purchases) {
    int responseCode = billingResult.getResponseCode();
    // Each purchase in an OK update goes through handlePurchaseResponse with the same result. An
    // OK update with a null list falls to the else branch and is only logged.
    if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
      for (Purchase purchase : purchases) {
        handlePurchaseResponse(purchase, billingResult);
      }
    } else {
      // Something went wrong, log error
      String errorMessage = billingResult.getDebugMessage();

      Logger2.error(PurchasesUpdatedListener.class, "Billing result error code : " + responseCode
          + ". Message: " + errorMessage);
    }
  }

  /**
   * Set through setPurchaseListener; volatile because the consume callback reads it.
   */
  private volatile PurchaseListener listener;

  /**
   * The pending state is cleared only when consumption returns OK and a listener is registered.
   * Otherwise the stored pending purchase stays in place.
   */
  private void onConsumeResponse(BillingResult result, String purchaseToken) {
    final boolean shouldRemove = result.getResponseCode() == BillingClient.BillingResponseCode.OK;

    if (shouldRemove) {
      if (listener != null) {
        listener.onPurchaseResult(result, purchaseToken);
        clearPending();
      }

    }
  }

  /**
   * Drops catalogue entries absent from list, then appends entries of list not yet present, using
   * ProductInfo.equals. Example: products [A, B] merged with [B, C] become [B, C].
   */
  private void mergeProducts(List list) {
    Iterator iterator = getProducts().iterator();
    while (iterator.hasNext()) {
      ProductsInfoResponse.ProductInfo product = (ProductsInfoResponse.ProductInfo) iterator.next();
      if (!list.contains(product)) {
        iterator.remove();
      }
    }

    for (Object productToAppend : list) {
      if (!getProducts().contains(productToAppend)) {
        getProducts().add(productToAppend);
      }
    }
  }

  /**
   * For manual trial request
   */
  private void postError(String message) {
    // Posts the failure message as a PurchaseResultEvent, after tracking it.
    eventReporter.trackTestAccessFailed();
    eventBus.post(new PurchaseResultEvent(message));
  }

  /**
   * For manual trial request
   */
  private void postConnected() {
    // A PurchaseResultEvent(true) tells waiting screens that test access was granted.
    eventReporter.trackTestAccessGranted();

    eventBus.post(new PurchaseResultEvent(true));
  }

  /**
   * Releases screens waiting for products; they then read getAvailableProducts, which now returns
   * the catalogue.
   */
  private void postPurchasesReady() {
    purchasesAvailable = true;

    eventBus.post(new ProductsEvent());
  }

  /**
   * Analytics run only when the purchase's sku matches a known product, but the PurchaseException
   * event is posted in every case. Every call shown passes false, which selects
   * PAYMENT_VERIFICATION_ERROR.
   */
  private void reportPurchaseError(Purchase purchase, String errorMessage, boolean unknownError) {
    String purchaseId = PurchaseUtils.getProductId(purchase);

    ProductsInfoResponse.ProductInfo productInfo = findProductBySku(purchaseId);
    PaymentErrorType errorType = unknownError ? PaymentErrorType.UNKNOWN : PaymentErrorType.PAYMENT_VERIFICATION_ERROR;

    if (productInfo != null) {
      eventReporter.trackVerificationFailed(productInfo, errorType, errorMessage, stateHolder);
    }

    PurchaseException event = new PurchaseException(errorMessage, purchase);
    eventBus.post(event);
  }

  /**
   * The success event is sticky and is posted even for an unknown sku, so a screen that subscribes
   * later still receives it.
   */
  private void onPurchaseVerified(Purchase purchase) {
    String purchaseId = PurchaseUtils.getProductId(purchase);
    ProductsInfoResponse.ProductInfo productInfo = findProductBySku(purchaseId);

    if (productInfo != null) {
      eventReporter.trackPurchaseVerified(productInfo, stateHolder);
      eventReporter.trackPurchaseConfirmed(productInfo, stateHolder);
    }

      PurchaseResultEvent successEvent = new PurchaseResultEvent(true);
      eventBus.postSticky(successEvent);

  }

  /**
   * Asks the store again for the purchases the user owns; the answer updates
   * getRestoredPurchases, and each owned purchase is checked with the server (AutoRenewEvent).
   * Before the store is set up, this connects; the set-up then queries the purchases.
   */
  public void queryPurchases() {
    // If connected is already set, startConnection does nothing, so this call neither connects nor
    // queries.
    if (!billingAvailable) {
      startConnection();
      return;
    }
    // The subs and inapp queries share purchasesListener, and each answer is handled on its own.
    QueryPurchasesParams params =
        QueryPurchasesParams.newBuilder()
            .setProductType("subs")
            .build();
    billingClient.queryPurchasesAsync(
        params,
        purchasesListener);

    params =
        QueryPurchasesParams.newBuilder()
            .setProductType("inapp")
            .build();
    billingClient.queryPurchasesAsync(
        params,
        purchasesListener);
  }

  /**
   * Each of the two answers reaches productDetailsListener separately.
   */
  private void queryProductDetails() {
    QueryProductDetailsParams params =
        buildQueryParams(productList, "subs");

    billingClient.queryProductDetailsAsync(
        params,
        productDetailsListener
    );


    // add inapp purchases as second query, result is handled by the same listener
    params = buildQueryParams(productList, "inapp");
    billingClient.queryProductDetailsAsync(
        params,
        productDetailsListener);
  }

  /**
   * Synchronized so that concurrent verification successes write the token set one at a time.
   */
  private synchronized void persistConsumedTokens() {
    AppSettings.setCompletedPurchases(application, processedTokens);
  }

  /**
   * Verification starts with the analytics event. A request that cannot be built as JSON is
   * reported and nothing is sent. The server's answer decides whether the purchase is consumed.
   */
  private void verifyPurchase(final Purchase purchase) {
    String purchaseId = PurchaseUtils.getProductId(purchase);
    final ProductsInfoResponse.ProductInfo productInfo = findProductBySku(purchaseId);
    if (productInfo != null) {
      eventReporter.trackVerificationStarted(productInfo, stateHolder);
    }

    final VerifyPurchaseRequestData data;
    try {
      data = VerifyPurchaseRequestData.createRequestData(application, purchase);
    } catch (JSONException e) {
      reportPurchaseError(purchase, e.getMessage(), false);
      Logger2.errorWithCause(getClass(), "failed to construct purchase verification request", e);
      return;
    }

    apiService.getService().verifyPurchase(data).enqueue(new BaseApiCallback(false) {
      public void handleResponse(VerifyPurchaseResponse response) {
        // Order on success: success events, a profile refresh, then the token is recorded and
        // persisted, so a later purchase query does not reload products for it.
        onPurchaseVerified(purchase);
        // the profile carries the subscription end the verification gave
        sessionManager.fetchProfile();
        processedTokens.add(purchase.getPurchaseToken());
        persistConsumedTokens();

        // A non-auto-renewing purchase is consumed so that the store lets it be bought again; the
        // outcome reaches onConsumeResponse.
        if (!purchase.isAutoRenewing()) {
          Logger2.debug(getClass(), "purchase verification successful, starting consume");

          ConsumeParams params = ConsumeParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();

          billingClient.consumeAsync(params, consumeListener);
        } else {
          // Only pendingProduct is cleared here. No consume callback follows, so the stored
          // pending purchase is left as it is.
          pendingProduct = null;
          Logger2.debug(getClass(), "purchase verification successful. We should not start consume. Because purchase type is isAutoRenewing : " + purchase.isAutoRenewing());
        }

        ((BaseApplication) application.getApplicationContext()).getAppComponent().purchaseHandler().handle(purchase);
      }

      @Override
      public void onSuccess(BaseResponse response) {
        handleResponse((VerifyPurchaseResponse) response);
      }

      @Override
      public void onFailed(BaseResponse.Error error, Throwable failure) {
        // Prefers the server's description, then the exception message; it stays empty when both
        // are null.
        String description = "";

        if (error != null) {
          description = error.getDescription();
        } else if (failure != null) {
          description = failure.getMessage();
        }

        // retry through a purchase restore a limited number of times
        if (error != null && error.getCode() == 1404 && retryCount < 3) {
          // Instead of reporting, a sticky AutoRestoreStartEvent asks for a restore. Example: on
          // the fourth 1404 failure retryCount is already 3, so the error is reported.
          Logger2.warn(getClass(), "Verify purchase on backend failed. Try to restore and verify it again");
          retryCount++;
          EventBus2.getDefault().postSticky(new AutoRestoreStartEvent(description));
        } else {
          reportPurchaseError(purchase, description, false);
        }

        // After a server error other than NOT_LOGGED_IN, the purchase is consumed even though
        // verification failed. A network failure (error null) leaves it unconsumed.
        if (error != null && error.getErrorCode() != ErrorCode.NOT_LOGGED_IN) {
          ConsumeParams params = ConsumeParams.newBuilder()
              .setPurchaseToken(purchase.getPurchaseToken())
              .build();
          billingClient.consumeAsync(params, consumeListener);
        }
      }
    });
  }

  /**
   * Assigned in the constructor; it forwards to onConsumeResponse.
   */
  private final ConsumeResponseListener consumeListener;

  /**
   * Returns the live list, not a copy; mergeProducts and findProductBySku work through it.
   */
  public List getProducts() {
    return productList;
  }

  /**
   * A PurchaseResponseEvent is posted for every update. With OK, a non-null purchase is stored as
   * pending. Otherwise the failure is tracked and pendingProduct cleared. Any non-null purchase is
   * then sent for verification, whatever the response code.
   */
  void handlePurchaseResponse(final Purchase purchase, BillingResult billingResult) {
    Logger2.debug(getClass(), "got purchase response: " + purchase);
    eventBus.post(new PurchaseResponseEvent(billingResult));

    final int billingCode = billingResult.getResponseCode();
    if (billingCode == BillingClient.BillingResponseCode.OK) {
      // An empty sku makes findProductBySku return null, so nothing is tracked for a null
      // purchase.
      String prodId = purchase != null ? PurchaseUtils.getProductId(purchase) : "";
      ProductsInfoResponse.ProductInfo productInfo = findProductBySku(prodId);

      if (productInfo != null) {
        eventReporter.trackPurchaseSucceeded(productInfo, stateHolder);
      }

      if (purchase == null) {
        reportPurchaseError(null, "Purchase object is null on response from billing provider", false);
        return;
      }

      String packageName = application.getPackageName();
      purchaseStorage.save(application.getApplicationContext(), purchase, packageName);
      pendingPurchase = purchase;
    } else {
      ProductsInfoResponse.ProductInfo productInfo;
      if (purchase == null) {
        productInfo = pendingProduct;
      } else {
        String purchaseId = PurchaseUtils.getProductId(purchase);
        productInfo = findProductBySku(purchaseId);
      }

      // USER_CANCELED is tracked as a user error; every other code counts as unknown.
      PaymentErrorType errorType = billingCode == BillingClient.BillingResponseCode.USER_CANCELED ? PaymentErrorType.USER : PaymentErrorType.UNKNOWN;
      if (productInfo != null && purchase != null) {
        eventReporter.trackPurchaseFailed(productInfo, errorType, purchase.toString(), stateHolder);
      }

      pendingProduct = null;
    }

    if (purchase != null) {
      verifyPurchase(purchase);
    }
  }

  /**
   * Copies each returned details object onto every catalogue entry with the same sku. The flags
   * are set and ProductsEvent posted whatever the result code or list contents.
   */
  private final ProductDetailsResponseListener productDetailsListener
      = new ProductDetailsResponseListener() {
    @Override
    public void onProductDetailsResponse(BillingResult billingResult, List list) {
      String response = String.valueOf(list);
      Logger2.debug(ProductDetailsResponseListener.class, "onProductDetailsResponse received: " + response);
      for (ProductDetails result : (List<ProductDetails>) list) {
        for (ProductsInfoResponse.ProductInfo product : (List<ProductsInfoResponse.ProductInfo>) productList) {
          if (Objects.equals(product.getSku(), result.getProductId())) {
            product.setProductDetails(result);
          }
        }
      }

      // This runs once for the subs query and once for the inapp query, so ProductsEvent is
      // posted twice per refresh.
      productsReady = true;
      purchasesAvailable = true;
      // Also marks the client connected, which blocks further startConnection calls.
      connected = true;

      postPurchasesReady();
    }
  };

  @Override
  public void startConnection() {
    // Because connected is set synchronously at the end, a second call made before set-up finishes
    // returns here.
    if (connected) {
      return;
    }

    billingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingServiceDisconnected() {
        // Clearing both flags lets the next startConnection or queryPurchases reconnect.
        connected = false;
        billingAvailable = false;
      }

      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        // Before any set-up both flags are false. After a failed set-up billingUnavailable is
        // true, so getRestoredPurchases returns null.
        billingAvailable = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        billingUnavailable = !billingAvailable;
        if (billingAvailable) {
          // fetchProducts makes a blocking server call, so it runs on its own single-thread
          // executor rather than in this callback.
          Executors.newSingleThreadExecutor().execute(() -> fetchProducts());
        }

        // Sticky, so screens that subscribe later still learn whether billing is available.
        eventBus.postSticky(new BillingAvailabilityEvent(billingAvailable));
      }

      // Fetches the catalogue synchronously and stores the alternative payment URL when one is
      // present. It then replaces the catalogue and starts the product-details and purchase
      // queries.
      private void fetchProducts() {
        try {
          Call call = apiService.getService().getProductsInfo(
              RequestData.generateRequestData(application));
          ProductsInfoResponse response = (ProductsInfoResponse) call.execute().body();

          ProductsInfoResponse.Result responseResult = response.getResult();
          String alternativePaymentUrl = responseResult.getAlternativePaymentUrl();

          if (!TextUtils.isEmpty(alternativePaymentUrl)) {
            AppSettings.setAlternatePaymentUrl(application, alternativePaymentUrl);
          }

          List newProductList = responseResult.getProducts();
          productList.clear();
          productList.addAll(newProductList);

          mergeProducts(newProductList);

          queryProductDetails();
          queryPurchases();
        } catch (Exception e) {
          // Any failure, including a missing body or result, still posts ProductsEvent so
          // screens waiting on products are released.
          eventReporter.trackBillingError(BillingErrorType.OTHER, new Exception("Billing setup failed"), stateHolder);
          postPurchasesReady();
        }
      }
    });

    // Set before set-up completes; this is what the guard at the top checks.
    connected = true;
  }

  /**
   * productInfo must already carry store details from productDetailsListener; otherwise reading
   * the product type throws a NullPointerException.
   */
  @Override
  public void launchPurchase(Activity activity, ProductsInfoResponse.ProductInfo productInfo) {

    ArrayList params;

    ProductDetails productDetails = productInfo.getProductDetails();
    if ("subs".equals(productDetails.getProductType())) {
      params = buildSubscriptionParams(productInfo);
    } else {
      params = buildProductParams(productInfo);
    }

    // The account identifier sent with the flow is a fixed prefix followed by the signed-in user's
    // id.
    BillingFlowParams billingFlowParams =
        BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(params)
            .setObfuscatedAccountId("vpn_shield_user_id=" + userSession.getUserId())
            .build();

    // The outcome comes back through the client's purchase listener to onPurchasesUpdated.
    billingClient.launchBillingFlow(activity, billingFlowParams);
  }

  @Override
  public void setPurchaseListener(PurchaseListener listener) {
    this.listener = listener;
  }

  /**
   * A null or empty sku gives null; otherwise returns the first catalogue entry whose sku matches
   * exactly.
   */
  @Override
  public ProductsInfoResponse.ProductInfo findProductBySku(String sku) {
    if (TextUtils.isEmpty(sku)) {
      return null;
    }

    for (ProductsInfoResponse.ProductInfo info : (List<ProductsInfoResponse.ProductInfo>) getProducts()) {
      if (sku.equals(info.getSku())) {
        return info;
      }
    }

    return null;
  }

  /**
   * Returns false and does nothing until the first product-details answer has arrived. Otherwise
   * it starts an asynchronous refresh and returns true at once.
   */
  @Override
  public boolean loadProducts() {
    if (productsReady == null) {
      return false;
    }

    apiService.getService()
        .getProductsInfo(RequestData.generateRequestData(application))
        .enqueue(new BaseApiCallback(false) {
          public void handleResponse(ProductsInfoResponse response) {
            ProductsInfoResponse.Result result = response.getResult();
            String alternativePaymentUrl = result.getAlternativePaymentUrl();

            if (!TextUtils.isEmpty(alternativePaymentUrl)) {
              AppSettings.setAlternatePaymentUrl(application, alternativePaymentUrl);
            }

            // The server also decides whether web payment is shown.
            paymentSettings.setShowWebPayment(result.isAllowWebsitePayment());

            // With productsReady true, the refresh follows the same chain as fetchProducts:
            // replace, merge, then query details and purchases.
            if (productsReady != null && productsReady) {
              List newProductList = response.getResult().getProducts();
              productList.clear();
              productList.addAll(newProductList);

              mergeProducts(newProductList);

              queryProductDetails();
              queryPurchases();
            } else {
              eventReporter.trackBillingError(BillingErrorType.OTHER, new Exception("Billing setup failed"), stateHolder);

              fallback();
            }
          }

          @Override
          public void onFailed(BaseResponse.Error error, Throwable failure) {
            if (error != null) {
              // When purchases are unavailable, screens get a ConnectionErrorEvent with the
              // server's text instead of ProductsEvent.
              if (error.getErrorCode() == ErrorCode.PURCHASES_UNAVAILABLE) {
                fallbackWithMessage(error.getDescription());
                return;
              }

              Logger2.error(
                  getClass(),
                  "Failed to load purchases list from server: "
                      + error.getCode() + " " + error.getDescription());
              eventReporter.trackBillingError(BillingErrorType.NO_PRODUCTS_FROM_SERVER, new Exception(error.toString()), stateHolder);
            } else if (failure != null) {
              Logger2.errorWithCause(getClass(), "Failed to load purchases list from server", failure);
              eventReporter.trackBillingError(BillingErrorType.SERVER_NOT_AVAILABLE, failure, stateHolder);
            } else {
              Logger2.error(getClass(), "Failed to load purchases list from server");
              eventReporter.trackBillingError(BillingErrorType.SERVER_NOT_AVAILABLE, failure, stateHolder);
            }

            // Every other failure still posts ProductsEvent through fallback, so waiting screens
            // are released.
            fallback();
          }

          @Override
          public void onSuccess(BaseResponse response) {
            handleResponse((ProductsInfoResponse) response);
          }
        });

    return true;
  }

  /**
   * Three outcomes: a copy of the catalogue once purchases are available, an empty list when
   * productsReady is false, and null while loading is still under way.
   */
  @Override
  public List getAvailableProducts() {
    if (purchasesAvailable) {
      return new ArrayList<>(getProducts());
    }

    if (productsReady != null && !productsReady) {
      return Collections.emptyList();
    }

    return null;
  }

  /**
   * Marks products available and posts ProductsEvent, even when the catalogue is empty.
   */
  private void fallback() {
    purchasesAvailable = true;
    eventBus.post(new ProductsEvent());
  }

  /**
   * Releases waiting screens with an error message instead of a product list.
   */
  private void fallbackWithMessage(String message) {
    purchasesAvailable = true;
    eventBus.post(new ConnectionErrorEvent(message));
  }

  /**
   * Only one test-access request can be in flight; verifyCall guards it.
   */
  @Override
  public void requestTestAccess() {
    if (verifyCall != null) {
      return;
    }

    final VerifyPurchaseRequestData data;
    try {
      data = VerifyPurchaseRequestData.createTestAccessRequestData(application);
    } catch (JSONException e) {
      postError(e.getMessage());
      Logger2.errorWithCause(getClass(), "failed to construct purchase verification request", e);
      return;
    }

    verifyCall = apiService.getService().verifyTestAccess(data);
    verifyCall.enqueue(new BaseApiCallback(false) {
      public void handleResponse(VerifyPurchaseResponse response) {
        // Cleared first so a new request becomes possible. Test access is then switched off for
        // the user, trial access recorded and the profile refreshed.
        verifyCall = null;
        userSession.setAllowTestAccess(false);

        VpnPrefs.setTrialAccess(application, true);
        sessionManager.fetchProfile();

        eventBus.postSticky(new PurchasesChangedEvent());
        postConnected();
      }

      @Override
      public void onFailed(BaseResponse.Error error, Throwable failure) {
        verifyCall = null;
        // Stays null when the server error and the exception are both null.
        String errorText = null;

        if (error != null) {
          errorText = error.getDescription();
        } else if (failure != null) {
          errorText = failure.getLocalizedMessage();
        }

        postError(errorText);
      }

      @Override
      public void onSuccess(BaseResponse response) {
        handleResponse((VerifyPurchaseResponse) response);
      }
    });

    // Tracked only when a request was actually sent; both early returns skip it.
    eventReporter.trackTestAccessRequested();
  }

  @Override
  public void restorePurchases() {
    // With connected cleared, startConnection reaches the client again, and its set-up fetches
    // products and owned purchases anew.
    connected = false; // force restore purchases
    startConnection();
  }

  /**
   * A non-OK answer or an empty list changes nothing. Each purchase is added to ownedPurchases
   * once, using Purchase.equals, and checked with the server. Each is also handed to the purchase
   * handler.
   */
  private final PurchasesResponseListener purchasesListener = new PurchasesResponseListener() {
    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
      if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || list.isEmpty()) {
        return;
      }
      for (Purchase purchase : (List<Purchase>) list) {
        if (!ownedPurchases.contains(purchase)) {
          ownedPurchases.add(purchase);
        }
        checkOwnedPurchase(purchase);
      }

      for (Purchase purchase : (List<Purchase>) list) {
        if (!purchase.isAutoRenewing()) {
          Logger2.debug(getClass(), "does not received subscription. Send null");
        }

        ((BaseApplication) application.getApplicationContext()).getAppComponent().purchaseHandler().handle(purchase);
        // The token is kept in memory only; it is persisted when a later verification succeeds.
        // loadProducts runs once per returned purchase not seen before, not once per query: its
        // answer queries the purchases again, so a known one must not reload once more.
        if (processedTokens.add(purchase.getPurchaseToken())) {
          loadProducts();
        }
      }
    }
  };

  /**
   * Asks the server what the owned purchase is to the signed-in account. The answer is kept by
   * the purchase listener and announced as a sticky AutoRenewEvent, which a waiting restore
   * continues from.
   */
  private void checkOwnedPurchase(final Purchase purchase) {
    // A missing result counts as NO_AUTO_RENEW. The state is stored with the account manager
    // before the sticky AutoRenewEvent(true) is posted.
    apiService.getService()
        .autoRenewSubscription(AutoRenewSubscriptionRequestData.createRequestData(application, purchase))
        .enqueue(new BaseApiCallback<AutoRenewSubscriptionResponse>(false) {
          @Override
          public void onSuccess(AutoRenewSubscriptionResponse response) {
            AutoRenewSubscriptionResponse.AutoRenewResult result = response.getResult();
            AutoRenewState state = result != null ? result.getAutoRenewState() : AutoRenewState.NO_AUTO_RENEW;
            ((BaseApplication) application.getApplicationContext()).getAppComponent().getAccountManager()
                .setOwnedPurchase(purchase, state);
            eventBus.postSticky(new AutoRenewEvent(true));
          }

          @Override
          public void onFailed(BaseResponse.Error error, Throwable failure) {
            String description = error != null ? error.getDescription()
                : failure != null ? failure.getLocalizedMessage() : null;
            Logger2.error(getClass(), "Owned purchase check failed: " + description);
            // A failure without any description posts AutoRenewEvent(false); otherwise the event
            // carries the message.
            eventBus.postSticky(description != null ? new AutoRenewEvent(description) : new AutoRenewEvent(false));
          }
        });
  }

  /**
   * Purchases can be started once the store has finished its set-up with OK.
   */
  public boolean isPurchaseAllowed() {
    return billingAvailable;
  }

  /**
   * The purchases the store reported as owned since the connection; empty when it reported
   * none (or was not asked yet), null when the store could not be set up.
   */
  public List<Purchase> getRestoredPurchases() {
    // The copy keeps callers from changing ownedPurchases.
    return billingUnavailable ? null : new ArrayList<>(ownedPurchases);
  }

  /**
   * Called with the OK consume result and the purchase's token after a verified purchase has been
   * consumed.
   */
  public interface PurchaseListener {

    void onPurchaseResult(final BillingResult result, final String purchaseToken);
  }
}
