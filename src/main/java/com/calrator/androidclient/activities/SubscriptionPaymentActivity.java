/*
 * Web payment screen for a fixed provider, either PayPal or Paymentwall. The provider comes from
 * the intent extra, a deep-link path or the saved state. It selects the billing system used for
 * GetProductsService requests and tracking, the logo, and the toolbar title. Products arrive as a
 * sticky ProductsListEvent with a list or a ProductsEvent meaning none. They are stored in
 * products and drawn by refreshView, where null means loading. Tapping a row starts payment
 * through PaymentHandler and stores the product as the started external purchase; later deep links
 * and ParamException events use that stored product for tracking.
 */
package com.calrator.androidclient.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.calrator.androidclient.net.models.ProductsInfoResponse.ProductInfo;
import com.calrator.androidclient.services.GetProductsService;
import com.calrator.androidclient.view.NpaLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseException;
import unnamed.BillingSystem;
import unnamed.DialogUtils;
import unnamed.Drawables;
import unnamed.EventBus2;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Logger2;
import unnamed.NetworkEvent;
import unnamed.ParamException;
import unnamed.PaymentErrorType;
import unnamed.PaymentProvider;
import unnamed.PaymentHandler;
import unnamed.PaymentResultEvent;
import unnamed.ProductAdapter;
import unnamed.ProductsEvent;
import unnamed.ProductsListEvent;
import unnamed.PurchasesChangedEvent;
import unnamed.Strings;
import unnamed.Subscribe;
import unnamed.VpnPrefs;

public class SubscriptionPaymentActivity extends ProductListActivity
        implements View.OnClickListener {
    /**
     * The same key is used for the intent extra and for saved instance state.
     */
    public static final String paymentSystemExtra =
            SubscriptionPaymentActivity.class.getSimpleName() + ".PAYMENT_SYSTEM";
    private static final String listExtra =
            SubscriptionPaymentActivity.class.getSimpleName() + ".LIST";
    PaymentHandler paymentHandler;
    private List<ProductInfo> products;
    /**
     * PAYPAL is used when neither the intent nor the saved state names a provider.
     */
    private PaymentProvider paymentSystem = PaymentProvider.PAYPAL;
    private View.OnClickListener productClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    try {
                        // The row tag must be a ProductInfo; any other tag type throws
                        // ClassCastException, which is caught and logged before a dialog or
                        // payment starts.
                        final ProductInfo product = getProductFromTag(v);
                        paymentHandler.startPayment(product, paymentSystem);
                        tracker.trackPurchaseStart(product, toBillingSystem());
                        // Stored so handleIntent and the ParamException handler can attribute the
                        // result after the external payment page returns.
                        appSettings.saveStartedExternalPurchase(product);
                    } catch (final ClassCastException e) {
                        Logger2.logError(getClass(), "Unknown view clicked: " + v);
                    }
                }
            };

    /**
     * @param context the context to create Intent in.
     * @return the Intent that you can start this activity with.
     */
    public static Intent createIntent(final Context context,
                                      PaymentProvider paymentSystem) {
        final Intent intent = new Intent(context, SubscriptionPaymentActivity.class);
        // The provider travels as a Serializable extra and is read back in handleIntent.
        intent.putExtra(paymentSystemExtra, paymentSystem);
        return intent;
    }

    private ProductInfo getProductFromTag(final View v) {
        final ProductInfo product = (ProductInfo) v.getTag();
        // The wait dialog appears only after the tag cast succeeds, since the cast on the line
        // above throws first.
        DialogUtils.showTextDialog(
                getApplicationContext(),
                getSupportFragmentManager(),
                getString(Strings.please_wait),
                getString(Strings.payment_processing));
        return product;
    }

    private ProductInfo getCurrentProduct() {
        return appSettings.getStartedExternalPurchase();
    }

    @Override
    protected void refreshView() {
        // A null list means loading. An empty list shows the empty state and hides both products
        // and the active-subscription card.
        final List<ProductInfo> products = this.products;
        // Null means loading. An empty list, also set by ProductsEvent, shows the empty state
        // with products hidden.
        if (products == null) {
            showLoadingState();
            showLoadingOnly();
        } else if (products.isEmpty()) {
            hideAllStates();
            showEmptyState();
            findViewById(Ids.products_container).setVisibility(View.GONE);
            findViewById(Ids.subscription_active_container).setVisibility(View.GONE);
        } else {
            hideAllStates();
            findViewById(Ids.products_container).setVisibility(View.VISIBLE);
            showProducts(this.products);
        }
    }

    @Override
    protected void bindProductView(ProductInfo product, ProductAdapter.Item binder) {
        // The title is the currency sign followed by the price, so a sign of "$" and a price of
        // 9.99 gives "$9.99".
        binder.setTitle(product.getCurrencySign() + product.getPrice());
    }

    @Override
    public void onProductsLoaded() {
        if (VpnPrefs.isSubscriptionValid(this)) {
            findViewById(Ids.subscription_active_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(Ids.subscription_active_container).setVisibility(View.GONE);
        }
    }

    @Override
    void showPaymentMethodDialog() {
    }

    void bindViews() {
        findViewById(Ids.premium_purchase_btn).setOnClickListener(this);
        // Draws from the current products before the error container is hidden.
        refreshView();
        findViewById(Ids.error_container).setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        //noinspection ConstantConditions
        outState.putParcelableArrayList(listExtra, (ArrayList<? extends Parcelable>) products);
        outState.putSerializable(paymentSystemExtra, paymentSystem);
    }

    @Override
    public void onPurchasesChecked() {
        // Asks the service for products of the current provider, then reloads.
        requestProducts();
        reloadProducts();
    }

    private BillingSystem toBillingSystem() {
        final BillingSystem billingSystem;
        // Only the two providers are mapped. Any other value throws, which breaks product requests
        // and tracking.
        switch (paymentSystem) {
            case PAYPAL:
                billingSystem = BillingSystem.PAYPAL;
                break;
            case PAYMENTWALL:
                billingSystem = BillingSystem.PAYMENTWALL;
                break;
            default:
                throw new IllegalArgumentException(
                        "Can't convert payment system " + paymentSystem + " to billing system!");
        }
        return billingSystem;
    }

    protected void showProducts(final List<ProductInfo> products) {
        // Sorts the stored list in place by ProductInfo's natural order.
        Collections.sort(products);
        final ArrayList items = buildProductItems(products);
        final RecyclerView recyclerView =
                (RecyclerView) findViewById(Ids.products_list);
        final ImageView providerImage =
                (ImageView) findViewById(Ids.login_brand);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new NpaLinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            final ProductAdapter adapter = new ProductAdapter(
                    productClickListener, items);
            // The cast requires login_brand to sit inside a PercentRelativeLayout.
            PercentRelativeLayout.LayoutParams layoutParams =
                    (PercentRelativeLayout.LayoutParams) providerImage.getLayoutParams();
            PercentLayoutHelper.PercentLayoutInfo info = layoutParams.getPercentLayoutInfo();
            // The PayPal logo takes 74% of the width, Paymentwall 50%; requestLayout below applies
            // the new width.
            if (paymentSystem == PaymentProvider.PAYPAL) {
                providerImage.setImageDrawable(
                        AppCompatResources.getDrawable(this, Drawables.paypal_logo));
                info.widthPercent = .74f;
            } else {
                providerImage.setImageDrawable(
                        AppCompatResources.getDrawable(this, Drawables.paymentwall_logo));
                info.widthPercent = .5f;
            }
            providerImage.requestLayout();
            recyclerView.setAdapter(adapter);
        } else {
            Logger2.logError(getClass(), "Something wrong with RecyclerView");
        }
    }

    private void finishToHome() {
        // Opens ConnectionActivity and finishes this screen so Back does not return to it.
        ConnectionActivity.start(this);
        finish();
    }

    private void requestProducts() {
        final Intent service = new Intent(getApplicationContext(), GetProductsService.class);
        // The service receives the BillingSystem mapped from the current provider, not the
        // PaymentProvider itself.
        service.putExtra("PAYMENT_SYSTEM_PARAMETER", toBillingSystem());
        startService(service);
    }

    private void showErrorDialog(BaseException errorMessage) {
        String message = errorMessage.getMessage(this);
        DialogUtils.showInfoDialog(getSupportFragmentManager(),
                getString(Strings.error_title), message);
    }

    /**
     * Used for loading: shows the empty-state view and hides the product container.
     */
    private void showLoadingState() {
        showEmptyState();
        findViewById(Ids.products_container).setVisibility(View.GONE);
    }

    @Override
    public void onClick(final View v) {
        final int itemId = v.getId();
        if (Ids.premium_purchase_btn == itemId) {
            // The button re-requests products and shows loading until a products event arrives.
            requestProducts();
            showLoadingState();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PaymentResultEvent paymentResultEvent) {
        // The wait dialog is dismissed on both outcomes. Success opens the redirect URI in an
        // external viewer and finishes this screen.
        DialogUtils.dismissProgress(getSupportFragmentManager());
        if (paymentResultEvent.isSuccess()) {
            final Intent intent =
                    new Intent(Intent.ACTION_VIEW, paymentResultEvent.getRedirectUri());
            startActivity(intent);
            finish();
        } else {
            showErrorDialog(paymentResultEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ParamException paymentVerificationEvent) {
        DialogUtils.dismissProgress(getSupportFragmentManager());
        // The stored product is read first so both branches can track it; with none stored, no
        // tracking happens.
        final ProductInfo productInfo = appSettings.getStartedExternalPurchase();
        if (paymentVerificationEvent.isSuccess()) {
            // Reloads before going home so the new subscription can be picked up.
            reloadProducts();
            finishToHome();

            if (productInfo != null) {
                tracker.trackPurchaseVerified(productInfo, toBillingSystem());
                tracker.trackSubscription(productInfo, toBillingSystem());
            }
        } else {
            showErrorDialog(paymentVerificationEvent);
            if (productInfo != null) {
                tracker.trackVerificationFailure(
                        productInfo,
                        PaymentErrorType.PAYMENT_VERIFICATION_ERROR,
                        paymentVerificationEvent.getMessage(this),
                        toBillingSystem());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent networkEvent) {
        if (networkEvent.isConnected()) {
            updateNetworkStatus();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductsEvent productsEvent) {
        // ProductsEvent is treated as "no products", so the screen shows the empty state.
        this.products = new ArrayList();
        refreshView();
        EventBus2.getInstance().removeStickyEvent(productsEvent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductsListEvent productsListEvent) {
        // The event's list replaces the stored one. Removing the sticky event stops a
        // re-registration from applying it again.
        this.products = productsListEvent.getProducts();
        refreshView();
        EventBus2.getInstance().removeStickyEvent(productsListEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(PurchasesChangedEvent purchasesChangedEvent) {
        updateNetworkStatus();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Vector drawables from resources are enabled before the layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // inject members
        getApp().getSettings().injectSubscriptionPaymentActivity(this);
        setContentView(Layouts.activity_subscription_payment);
        restoreSwipeState(savedInstanceState);
        // Intent extras and deep links are handled on a fresh start (and in onNewIntent). Recreation
        // restores the saved list and provider instead.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
        if (savedInstanceState != null) {
            products = savedInstanceState.getParcelableArrayList(listExtra);
            paymentSystem =
                    (PaymentProvider) savedInstanceState.getSerializable(paymentSystemExtra);
        }
        // bindViews draws from the restored or initial products, then the toolbar title follows
        // paymentSystem.
        setupViewsAndActionBar();
    }

    /** A vpnshield://payment/... link arriving while this screen is on top gets onCreate's handling. */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(final Intent intent) {
        // The extra overrides the PAYPAL default; deep-link paths below may override it again.
        if (intent.hasExtra(paymentSystemExtra)) {
            paymentSystem = (PaymentProvider) intent.getSerializableExtra(paymentSystemExtra);
        }
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // ACTION_VIEW intents are expected to carry data; the path is matched by suffix only.
            final Uri data = intent.getData();
            final String path = data.getPath();
            if (path != null) {
                final ProductInfo productInfo = getCurrentProduct();
                if (path.endsWith("paypal/success")) {
                    paymentSystem = PaymentProvider.PAYPAL;
                    final String token = data.getQueryParameter("token");
                    // A PayPal success with a token shows the wait dialog and asks PaymentHandler
                    // to verify that token.
                    if (token != null) {
                        DialogUtils.showTextDialog(
                                SubscriptionPaymentActivity.this,
                                getSupportFragmentManager(),
                                getString(Strings.please_wait),
                                getString(Strings.payment_processing));
                        paymentHandler.verifyToken(token);
                    }
                    // Success is tracked even when no token is present.
                    if (productInfo != null) {
                        tracker.trackPurchaseSuccess(productInfo, toBillingSystem());
                        tracker.trackPurchaseFinish(productInfo, toBillingSystem());
                    }
                } else if (path.endsWith("paypal/failure")) {
                    paymentSystem = PaymentProvider.PAYPAL;

                    if (productInfo != null) {
                        tracker.trackPurchaseFailure(
                                productInfo,
                                PaymentErrorType.UNKNOWN,
                                "Fallback deep link was: " + path,
                                toBillingSystem()
                        );
                    }
                }
                // This check is separate from the PayPal chain above. A Paymentwall success skips
                // verification: it reloads, clears the in-progress flag and goes home.
                if (path.endsWith("paymentwall/success")) {
                    paymentSystem = PaymentProvider.PAYMENTWALL;
                    reloadProducts();
                    purchaseState.setInProgress(false);

                    finishToHome();

                    if (productInfo != null) {
                        tracker.trackPurchaseSuccess(productInfo, toBillingSystem());
                        tracker.trackSubscription(productInfo, toBillingSystem());
                    }
                } else if (path.endsWith("paymentwall/failure")) {
                    paymentSystem = PaymentProvider.PAYMENTWALL;

                    if (productInfo != null) {
                        tracker.trackPurchaseFailure(
                                productInfo,
                                PaymentErrorType.UNKNOWN,
                                "Fallback deep link was: " + path,
                                toBillingSystem()
                        );
                    }
                }
            }
        }
        // Products are requested for every handled intent, using the provider after any deep-link
        // override, including after finishToHome.
        requestProducts();
    }

    private void setupViews() {
        super.initToolbar();
        // Without an action bar the title is left unset.
        if (getSupportActionBar() == null) {
            return;
        }
        if (paymentSystem == PaymentProvider.PAYPAL) {
            getSupportActionBar().setTitle(Strings.paypal_title);
        } else {
            getSupportActionBar().setTitle(Strings.paymentwall_title);
        }
    }

    private void setupViewsAndActionBar() {
        bindViews();
        setupViews();
    }
}
