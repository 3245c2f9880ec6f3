/*
 * Subscription screen for store billing. onCreate injects members, starts the BillingManager
 * connection, registers this screen as the purchase listener, then either loads products on a
 * fresh start or redraws from the manager's current list after recreation. refreshView picks a
 * state from getAvailableProducts: null shows loading, empty shows the web-payment section, and
 * anything else shows the filtered, sorted products. EventBus handlers for products, purchase
 * results, purchase exceptions, connection errors and network changes redraw the screen or show
 * dialogs. Most sticky events are removed once handled, so they act only once.
 */
package com.calrator.androidclient.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.calrator.androidclient.net.models.ProductsInfoResponse.ProductInfo;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.view.NpaLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BillingManager;
import unnamed.ConnectionErrorEvent;
import unnamed.DialogUtils;
import unnamed.EventBus2;
import unnamed.FeatureToggle;
import unnamed.Ids;
import unnamed.Layouts;
import unnamed.Logger2;
import unnamed.NetworkEvent;
import unnamed.PaymentProvider;
import unnamed.ProductAdapter;
import unnamed.ProductDetailsUtils;
import unnamed.ProductsEvent;
import unnamed.PurchaseDialog;
import unnamed.PurchaseException;
import unnamed.PurchaseResultEvent;
import unnamed.PurchaseUtils;
import unnamed.PurchasesChangedEvent;
import unnamed.ReloadEvent;
import unnamed.Strings;
import unnamed.Subscribe;
import unnamed.SubscriptionCallbacks;
import unnamed.VpnPrefs;

public class SubscriptionActivity extends ProductListActivity
        implements View.OnClickListener,
        SubscriptionCallbacks, BillingManager.PurchaseListener {
    /**
     * Read by updateAccountView, which first runs from onCreate right after
     * injectSubscriptionActivity; a null value there throws.
     */
    AppSettings.LoginPrefs configSignIn;

    @Override
    protected void bindProductView(ProductInfo product, ProductAdapter.Item binder) {
        // Products without store details keep whatever title the binder already has.
        ProductDetails details = product.getProductDetails();
        if (details != null) {
            binder.setTitle(ProductDetailsUtils.formatPrice(details));
        }
    }

    @Override public void onProductsLoaded() {
        // Swaps between the active-subscription card and the purchase section. updateAccountView
        // calls this only when test access is allowed.
        if (VpnPrefs.isSubscriptionValid(this)) {
            findViewById(Ids.subscription_active_container).setVisibility(View.VISIBLE);
            findViewById(Ids.premium_purchase_container).setVisibility(View.GONE);
        } else {
            findViewById(Ids.subscription_active_container).setVisibility(View.GONE);
            findViewById(Ids.premium_purchase_container).setVisibility(View.VISIBLE);
        }
    }

    /**
     * All three buttons go to onClick, which tells them apart by view id.
     */
    void bindClickListeners() {
        findViewById(Ids.premium_purchase_btn).setOnClickListener(this);
        findViewById(Ids.web_payment_paypal).setOnClickListener(this);
        findViewById(Ids.web_payment_card).setOnClickListener(this);
    }

    protected void showProducts(List<ProductInfo> products) {
        // remove not-valid products
        Collections.sort(products);
        // Removing through the iterator avoids ConcurrentModificationException. Rows with null
        // details, or details the utility rejects, are dropped.
        for (final Iterator it = products.iterator(); it.hasNext(); ) {
            final ProductDetails details = ((ProductInfo) it.next()).getProductDetails();
            if (details == null || !ProductDetailsUtils.isValidProduct(details)) {
                it.remove();
            }
        }
        // If every product was filtered out, the adapter gets an empty item list and the list
        // shows nothing.
        final ArrayList items = buildProductItems(products);
        final RecyclerView recyclerView =
                (RecyclerView) findViewById(Ids.products_list);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new NpaLinearLayoutManager(this));
            recyclerView.setNestedScrollingEnabled(false);
            // A new adapter is built on each redraw. Passing this as the listener sends row clicks
            // to onClick, where unknown ids fall through to onProductClicked.
            recyclerView.setAdapter(
                    new ProductAdapter(
                            this, items));
        } else {
            Logger2.logError(getClass(), "Something wrong with RecyclerView");
        }
    }

    @Override
    public void onPurchasesChecked() {
        // checkPurchasesAgain only calls loadProducts; reloadProducts then runs on top of it.
        checkPurchasesAgain();
        reloadProducts();
    }

    private void showPremiumState() {
        // Used when the product list is empty. The web payment buttons and their title appear only
        // when isShowWebPayment is true.
        showProgress();
        boolean showWebPaymentBtns = appSettings.isShowWebPayment();
        findViewById(Ids.web_payment_container)
                .setVisibility(showWebPaymentBtns ? View.VISIBLE : View.GONE);
        findViewById(Ids.web_payment_title)
                .setVisibility(showWebPaymentBtns ? View.VISIBLE : View.GONE);
    }

    private void hideAllSections() {
        // Hides the test access card too; updateAccountView shows it again when it is allowed.
        showEmptyState();
        findViewById(Ids.premium_purchase_container).setVisibility(View.GONE);
        findViewById(Ids.debug_account).setVisibility(View.GONE);
        findViewById(Ids.premium_account_container).setVisibility(View.GONE);
    }

    @Override
    protected void refreshView() {
        final List<ProductInfo> list = billingManager.getAvailableProducts();
        // A null list means products are still loading, so only the loading indicator stays
        // visible.
        if (list == null) {
            // loading
            hideAllSections();
            showLoadingOnly();
            findViewById(Ids.premium_purchase_container).setVisibility(View.GONE);
        } else if (list.isEmpty()) {
            showPremiumState();
        } else {
            hideAllStates();
            findViewById(Ids.premium_purchase_container).setVisibility(View.GONE);
            showProducts(list);
        }
        // Runs last so the test access card's visibility is applied again after hideAllSections
        // may have hidden it.
        updateAccountView();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    /**
     * Dispatches click events depending on button.
     */
    public void onClick(final View v) {
        final int itemId = v.getId();
        // The test access card only has this listener while updateAccountView allows test access;
        // with it disallowed, the listener is cleared and clicks never reach here.
        if (itemId == Ids.premium_account_container) {
            // forward test access clicks to BillingManager
            markPurchaseStarted();
            billingManager.requestTestAccess();
            showVerificationState();
        } else if (itemId == Ids.web_payment_paypal) {
            // open SubscriptionPaymentActivity
            final Intent payPalIntent =
                    SubscriptionPaymentActivity.createIntent(
                            getApplicationContext(), PaymentProvider.PAYPAL);
            startActivity(payPalIntent);
        } else if (itemId == Ids.web_payment_card) {
            final Intent paymentWallIntent =
                    SubscriptionPaymentActivity.createIntent(
                            getApplicationContext(), PaymentProvider.PAYMENTWALL);
            startActivity(paymentWallIntent);
        } else if (itemId == Ids.premium_purchase_btn) {
            // Sections are hidden only when loadProducts returns true; otherwise the current view
            // stays as it is.
            if (billingManager.loadProducts()) {
                hideAllSections();
            }
        } else {
            // Any other id is treated as a product row from the adapter.
            onProductClicked(v);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getSettings().injectSubscriptionActivity(this);
        setContentView(Layouts.activity_subscription);
        restoreSwipeState(savedInstanceState);
        // The connection and listener are set before any loading, so onPurchaseResult can reach
        // this screen.
        billingManager.startConnection();
        billingManager.setPurchaseListener(this);
        initViews();
        // A fresh start hides everything and loads products. Recreation only redraws from the list
        // the manager already holds.
        if (savedInstanceState == null) {
            resetAndCheck();
        } else {
            refreshView();
        }
    }

    private void initViews() {
        updateAccountView();
        initToolbar();
        bindClickListeners();
    }

    private void updateAccountView() {
        View testAccessView = (CardView) findViewById(Ids.premium_account_container);
        TextView testAccessButton = (TextView) findViewById(Ids.premium_account_btn);
        // Reads configSignIn directly, so it must already be injected.
        boolean allowTestAccess = configSignIn.isAllowTestAccess();
        int visibility;
        View.OnClickListener testAccessClickListener;

        if (allowTestAccess) {
            if (testAccessButton != null) {
                testAccessButton.setText(configSignIn.getTestAccessButtonLabel());
            }
            visibility = View.VISIBLE;
            testAccessClickListener = this;
        } else {
            visibility = View.GONE;
            testAccessClickListener = null;
        }

        // Keeps the subscription and purchase containers in step with VpnPrefs each time the
        // account view is refreshed.
        if (allowTestAccess) {
            onProductsLoaded();
        }
        findViewById(Ids.debug_account).setVisibility(visibility);
        findViewById(Ids.premium_account_container).setVisibility(visibility);

        // Passing null clears the click listener when test access is not allowed.
        if (testAccessView != null) {
            testAccessView.setOnClickListener(testAccessClickListener);
        }
    }

    /**
     * Shows the wait dialog while test access is verified; the PurchaseResultEvent handler
     * dismisses it.
     */
    private void showVerificationState() {
        DialogUtils.showTextDialog(this, getSupportFragmentManager(),
                getString(Strings.please_wait), getString(Strings.payment_processing));
    }

    private void resetAndCheck() {
        hideAllSections();
        checkPurchases();
    }

    private void checkPurchasesAgain() {
        checkPurchases();
    }

    private void checkPurchases() {
        billingManager.loadProducts();
    }

    public void showPurchaseDialog(Purchase purchase) {
        // The dialog is built for this purchase; its title and message are then replaced with
        // generic error strings.
        PurchaseDialog errorDialog = PurchaseUtils.createErrorDialog(purchase);

        // show can throw IllegalStateException once the activity state is saved. It is caught so
        // an event handler cannot crash the screen.
        try {
            errorDialog
                    .setTitle(getString(Strings.error_title))
                    .setMessage(getString(Strings.purchase_error_message))
                    .show(getSupportFragmentManager(), PurchaseUtils.TAG);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchaseException purchaseException) {
        // A dialog is shown only for an exception that carries a purchase and is not yet handled.
        // The sticky event is removed either way, so it is not delivered again when the screen
        // re-registers.
        if (purchaseException.getPurchase() != null && !purchaseException.isHandled()) {
            showPurchaseDialog(purchaseException.getPurchase());
        }
        EventBus2.getInstance().removeStickyEvent(purchaseException);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchaseResultEvent purchaseResultEvent) {
        // The event is removed before any dialog is shown. Success then resets purchaseState;
        // failure shows the event's own message.
        EventBus2.getInstance().removeStickyEvent(purchaseResultEvent);

        showRetryDialog();
        if (purchaseResultEvent.isSuccess()) {
            DialogUtils.showInfoDialog(getSupportFragmentManager(),
                    getString(Strings.purchase_success_title), getString(Strings.purchase_success_message));
            purchaseState.resetState();
        } else {
            String errorMessage = purchaseResultEvent.getMessage(this);
            DialogUtils.showInfoDialog(getSupportFragmentManager(),
                    getString(Strings.error_title), errorMessage);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConnectionErrorEvent connectionErrorEvent) {
        // Switches to the error container, hiding the purchase content and every payment button,
        // then shows the event's message.
        findViewById(Ids.purchase_content).setVisibility(View.GONE);
        findViewById(Ids.error_text).setVisibility(View.GONE);
        findViewById(Ids.error_container).setVisibility(View.VISIBLE);
        findViewById(Ids.web_payment_title).setVisibility(View.GONE);
        findViewById(Ids.premium_purchase_btn).setVisibility(View.GONE);
        findViewById(Ids.web_payment_container).setVisibility(View.GONE);

        findViewById(Ids.error_text).setVisibility(View.VISIBLE);
        ((TextView) findViewById(Ids.error_text))
                .setText(connectionErrorEvent.getMessage());
        // While the subscription is expired long ago, the sticky event is kept, so it is delivered
        // again to the next registered subscriber and the error reappears.
        if (!VpnPrefs.isExpiredLongAgo(getApplicationContext())) {
            EventBus2.getInstance().removeStickyEvent(connectionErrorEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FeatureToggle featureToggle) {
        // Only a disabled toggle causes a redraw.
        if (!featureToggle.getEnabled()) {
            refreshView();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProductsEvent productsEvent) {
        // The screen redraws from the manager first; the event is then removed so a
        // re-registration does not redraw from it again.
        refreshView();
        EventBus2.getInstance().removeStickyEvent(productsEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent reloadEvent) {
        // A reload event only stops the swipe-refresh indicator.
        stopRefreshing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkEvent networkEvent) {
        // Disconnect events are ignored.
        if (networkEvent.isConnected()) {
            updateNetworkStatus();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchasesChangedEvent purchasesChangedEvent) {
        updateNetworkStatus();
    }

    @Override
    public void showPaymentMethodDialog() {
        new ProductListActivity.PaymentMethodDialogFragment()
                .show(getSupportFragmentManager(), ProductListActivity.PaymentMethodDialogFragment.TAG);
    }

    @Override
    public void openFeedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("SWITCH_TO_PURCHASE", true);
        startActivity(intent);
    }

    @Override
    public void onPurchaseResult(BillingResult billingResult,
                                 String purchaseToken) {
        Logger2.logInfo(getClass(), "Consumption finished. BillingResult: " + billingResult);
        // Only an OK response clears the trial flag, resets purchaseState and reloads products;
        // any other code is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            VpnPrefs.setTrialAccess(getApplicationContext(), false);
            Logger2.logInfo(getClass(), "Consumption successful. Provisioning.");
            purchaseState.resetState();
            reloadProducts();
            return;
        }
        Logger2.logError(getClass(), "Consumption fail.");
    }
}
