/*
 * Base screen for in-app purchases. It gets a BillingManager through injection, listens on the
 * event bus for billing availability and purchase results, and passes products clicked in the UI
 * to the manager's purchase flow. When purchases are not allowed, it finishes and posts a
 * PurchaseFlowClosedEvent unless a purchase was already launched. Subclasses supply two hooks:
 * onPurchasesChecked runs after every availability event, and showPaymentMethodDialog is the
 * fallback for an empty SKU or a failed purchase result. Bus registration happens in
 * SwipeRefreshActivity.onStart.
 */
package com.calrator.androidclient.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calrator.androidclient.net.models.ProductsInfoResponse;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BillingAvailabilityEvent;
import unnamed.BillingManager;
import unnamed.EventBus2;
import unnamed.EventSubscriber;
import unnamed.Logger2;
import unnamed.PurchaseFlowClosedEvent;
import unnamed.PurchaseResultEvent;

public abstract class BillingBaseActivity extends SwipeRefreshActivity {
    /**
     * Assigned by BillingBaseActivityInjector through the inject call in onCreate, and must be set
     * before any event or click handler runs.
     */
    BillingManager billingManager;
    /**
     * Becomes true once a purchase is launched and is not set back in this class; while it is
     * true, exitOnPurchaseFailure finishes without posting the close event.
     */
    private boolean skipResultEvent = false;

    protected void markPurchaseStarted() {
        skipResultEvent = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs in onCreate, before onStart registers the activity for events, so
        // billingManager is ready when the first sticky event arrives.
        getApp().getComponent().inject(this);
    }

    @EventSubscriber(sticky = true , threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BillingAvailabilityEvent event) {
        // The event is sticky, so it is removed here; otherwise it would be delivered again on the
        // next registration, for example after the activity restarts.
        EventBus2.getDefault().removeStickyEvent(event);
        if (billingManager.isPurchaseAllowed()) {
            Logger2.info(getClass(), "purchasesAllowed, request result is " + event.getResult());
        } else {
            Logger2.info(getClass(), "purchases does not allowed, request result is " + event.getResult());
            exitOnPurchaseFailure();
        }
        // This runs in both branches, so subclasses are notified even after exitOnPurchaseFailure
        // has called finish.
        onPurchasesChecked();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus2.getDefault().unregister(this);
    }

    abstract void onPurchasesChecked();

    abstract void showPaymentMethodDialog();

    protected void onProductClicked(View v) {
        try {
            // Product rows carry their ProductInfo as the view tag. A tag of another type ends in
            // the catch block, and a null tag is ignored.
            ProductsInfoResponse.ProductInfo product = (ProductsInfoResponse.ProductInfo) v.getTag();
            if (product != null) {
                startPurchase(product);
            }
        } catch (ClassCastException e) {
            Logger2.error(getClass(), "Unknown view clicked: " + v);
        }
    }

    public void startPurchase(ProductsInfoResponse.ProductInfo product) {
        // A product without an SKU cannot go through the billing flow, so the user is offered the
        // payment method dialog instead.
        if (TextUtils.isEmpty(product.getSku())) {
            Logger2.error(getClass(), "Purchase sku empty or null");
            showPaymentMethodDialog();
            return;
        }
        if (billingManager.isPurchaseAllowed()) {
            // Marked before launching so that a later exitOnPurchaseFailure does not post
            // PurchaseFlowClosedEvent for this flow.
            markPurchaseStarted();
            billingManager.launchPurchase(this, product);
        } else {
            exitOnPurchaseFailure();
        }
    }

    protected void exitOnPurchaseFailure() {
        finish();
        // no close event once a purchase flow has been started
        if (!skipResultEvent) {
            EventBus2.getDefault().post(new PurchaseFlowClosedEvent());
        }
    }

    @EventSubscriber(sticky = true , threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchaseResultEvent event) {
        int result = event.getResult().getCode();
        // Codes 0 and 1 are not treated as failures. Any other code calls showPaymentMethodDialog.
        if ((result != 0) && (result != 1)) {
            showPaymentMethodDialog();
        }
        // Removed after handling so the same sticky result is not acted on again when the activity
        // registers again.
        EventBus2.getDefault().removeStickyEvent(event);
    }
}
