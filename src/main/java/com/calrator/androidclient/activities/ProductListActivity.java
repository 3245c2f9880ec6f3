/*
 * Abstract product list screen built on BillingBaseActivity. It switches between the list, empty,
 * progress and bottom-panel views, turns a list of ProductInfo into adapter items, and shows a
 * status banner about ads or the subscription end date. Subclasses decide how each item is drawn,
 * what happens once products are loaded, and how the view is refreshed; a pull to refresh reruns
 * onPurchasesChecked. The nested dialog fragment is the payment fallback and either offers web
 * payment providers or only shows a message, depending on an injected setting. The banner is
 * updated on resume and on every PurchasesChangedEvent.
 */
package com.calrator.androidclient.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.calrator.androidclient.net.models.ProductsInfoResponse;
import com.calrator.androidclient.util.AppSettings;
import com.calrator.androidclient.util.ProfileFetcher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BaseDialogFragment;
import unnamed.PaymentProvider;
import unnamed.PurchaseListener;
import unnamed.Ids;
import unnamed.Logger2;
import unnamed.Strings;
import unnamed.DateFormats;
import unnamed.BuildFlags;
import unnamed.DefaultCountry;
import unnamed.DialogUtils;
import unnamed.VpnPrefs;
import unnamed.Styles;
import unnamed.EventSubscriber;
import unnamed.ProductAdapter;
import unnamed.PurchasesChangedEvent;

public abstract class ProductListActivity extends BillingBaseActivity {

    /**
     * Assigned by ProductListActivityInjector.injectBillingClient.
     */
    PurchaseListener billingClient;

    /**
     * Assigned by ProductListActivityInjector.injectAppConfig; reloadProducts uses it.
     */
    ProfileFetcher sessionManager;

    /**
     * Dialog whose content depends on AppSettings.isShowWebPayment. With web payment on, it offers
     * two providers, each opening SubscriptionPaymentActivity; otherwise it is a plain message
     * with an OK button.
     */
    public static class PaymentMethodDialogFragment extends BaseDialogFragment {

        public static final String TAG = "g$c";

        AppSettings preferences;

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Injection fills preferences, which createDialogBuilder reads, so it must run before
            // the dialog is built.
            getApp().getComponent().inject(this);
        }

        @Override public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (BuildFlags.DEBUG) {
                Logger2.debug(getClass(), "onDismiss");
            }
        }

        @Override public AlertDialog.Builder createDialogBuilder(Bundle savedInstanceState) {
            boolean useWebPayment = preferences.isShowWebPayment();
            // The same flag chooses both the message text and which buttons are added below.
            int title = useWebPayment ? Strings.webPaymentDialogMessage : Strings.paymentDialogMessage;
            AlertDialog.Builder dialog = new AlertDialog.Builder(getContext(), Styles.alertDialogTheme).setMessage(title);
            if (useWebPayment) {
                dialog.setPositiveButton(Strings.payWithPaypal, new DialogInterface.OnClickListener() {

                    @Override public void onClick(DialogInterface dialogInterface, int which) {
                        // Each button starts the payment screen with its own provider; AlertDialog
                        // buttons also dismiss the dialog.
                        startActivity(SubscriptionPaymentActivity.createIntent(getContext(), PaymentProvider.PAYPAL));
                    }
                });
                dialog.setNegativeButton(Strings.payWithPaymentwall, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialogInterface, int which) {
                        startActivity(SubscriptionPaymentActivity.createIntent(getContext(), PaymentProvider.PAYMENTWALL));
                    }
                });
            } else {
                // A null listener still dismisses the dialog when the button is tapped.
                dialog.setPositiveButton(Strings.ok, null);
            }
            return dialog;
        }
    }

    protected abstract void bindProductView(ProductsInfoResponse.ProductInfo product_info, ProductAdapter.Item item);

    /**
     * Hides the list and empty view and stops the swipe spinner so only the progress view shows;
     * the bottom panel is left as it is.
     */
    protected void showProgress() {
        findViewById(Ids.productList).setVisibility(View.GONE);
        findViewById(Ids.emptyView).setVisibility(View.GONE);
        stopRefreshing();
        findViewById(Ids.progressView).setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the empty view; unlike showProgress, it does not stop the swipe spinner.
     */
    protected void showEmptyState() {
        findViewById(Ids.emptyView).setVisibility(View.VISIBLE);
        findViewById(Ids.progressView).setVisibility(View.GONE);
        findViewById(Ids.productList).setVisibility(View.GONE);
        findViewById(Ids.bottomPanel).setVisibility(View.GONE);
    }

    protected abstract void onProductsLoaded();

    /** Shows the current product list state. */
    protected abstract void refreshView();

    /** A pull to refresh checks purchases again and reloads the products. */
    @Override public void onRefresh() {
        onPurchasesChecked();
    }

    /**
     * Stores the product in the item and sets its title before the subclass hook, so
     * bindProductView can rely on both.
     */
    protected void bindProduct(ProductsInfoResponse.ProductInfo product, ProductAdapter.Item item) {
        item.setProduct(product);
        item.setTitle(product.getTitle());
        bindProductView(product, item);
    }

    /**
     * Dismisses any progress dialog shown through DialogUtils in the support fragment manager.
     */
    protected void showRetryDialog() {
        DialogUtils.dismissProgress(getSupportFragmentManager());
    }

    /**
     * Makes the list visible, calls onProductsLoaded and stops refreshing before building items.
     * This way the UI switches even when nothing passes the filter and an empty list is returned.
     */
    protected ArrayList buildProductItems(List clientSubscriptions) {
        findViewById(Ids.productList).setVisibility(View.VISIBLE);
        onProductsLoaded();
        findViewById(Ids.emptyView).setVisibility(View.GONE);
        stopRefreshing();
        ArrayList items = new ArrayList();
        // Each entry is cast to ProductInfo, so an element of another type throws
        // ClassCastException.
        for (int i = 0; i < clientSubscriptions.size(); i++) {
            ProductsInfoResponse.ProductInfo pi = (ProductsInfoResponse.ProductInfo) clientSubscriptions.get(i);
            // Only products with a non-empty SKU and a positive day count get an item. For
            // example, of three products with days 30, 0 and 30 and all SKUs set, two items are
            // returned.
            if (!TextUtils.isEmpty(pi.getSku()) && pi.getDaysAdded() > 0) {
                ProductAdapter.Item item = new ProductAdapter.Item();
                bindProduct(pi, item);
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Installs the toolbar view as the action bar with an up arrow; tapping the arrow finishes the
     * activity.
     */
    void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        // Without an action bar, nothing else is configured.
        if (getSupportActionBar() == null) {
            return;
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up listener needs the toolbar view; when it is missing, only a debug message is
        // logged.
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    finish();
                }
            });
        } else {
            Logger2.debug(getClass(), "Error while init toolbar");
        }
    }

    /**
     * Hides the list and bottom panel but leaves the progress and empty views as they are.
     */
    protected void showLoadingOnly() {
        findViewById(Ids.productList).setVisibility(View.GONE);
        findViewById(Ids.bottomPanel).setVisibility(View.GONE);
    }

    /**
     * Hides the progress view, empty view and bottom panel and stops the spinner; the product
     * list's visibility is not touched.
     */
    protected void hideAllStates() {
        findViewById(Ids.progressView).setVisibility(View.GONE);
        findViewById(Ids.emptyView).setVisibility(View.GONE);
        stopRefreshing();
        findViewById(Ids.bottomPanel).setVisibility(View.GONE);
    }


    protected void showErrorDialog() {
        DialogUtils.showMessageDialog(this, getSupportFragmentManager(), null, getString(Strings.productsErrorMessage));
    }

    protected void reloadProducts() {
        sessionManager.fetchProfile();
    }

    /**
     * Chooses the banner content by priority: ads enabled wins over a valid subscription, and with
     * neither the banner is hidden.
     */
    public void updateNetworkStatus() {
        LinearLayout noConnection = (LinearLayout) findViewById(Ids.statusBanner);
        TextView tv = (TextView) findViewById(Ids.statusText);
        if (VpnPrefs.isAdsEnabled(getApplicationContext())) {
            // The null checks let layouts without the banner views skip the change. In the ads
            // case, the list, bottom panel and info panel are hidden as well.
            if (tv != null && noConnection != null) {
                tv.setText(getString(Strings.adsEnabledMessage));
                noConnection.setVisibility(View.VISIBLE);
                findViewById(Ids.productList).setVisibility(View.GONE);
                findViewById(Ids.bottomPanel).setVisibility(View.GONE);
                findViewById(Ids.infoPanel).setVisibility(View.GONE);
            }
        } else if (VpnPrefs.isSubscriptionValid(this)) {
            // The subscription end is treated as epoch milliseconds, formatted with the locale's
            // date pattern, and inserted into the subscriptionValidUntil string.
            String dateFormat = DateFormats.getDatePattern(this);
            SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
            Date subscriptionEnd = new Date(VpnPrefs.getSubscriptionValidTo(this));
            String formattedDate = format.format(subscriptionEnd);
            String date = String.format(getString(Strings.subscriptionValidUntil), formattedDate);
            if (tv != null && noConnection != null) {
                tv.setText(date);
                noConnection.setVisibility(View.VISIBLE);
            }
        } else if (noConnection != null) {
            noConnection.setVisibility(View.GONE);
        }
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PurchasesChangedEvent event) {
        // A change in purchases can move the banner between the ads, subscription and hidden
        // states.
        updateNetworkStatus();
    }

    @Override protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Only on recreation is the scroll view reset to the top, and the reset is posted so it
        // runs after layout.
        if (savedInstanceState != null) {
            final View sv = findViewById(Ids.scrollView);
            sv.post(new Runnable() {
                @Override public void run() {
                    sv.scrollTo(0, 0);
                }
            });
        }
    }

    @Override protected void onResume() {
        super.onResume();
        updateNetworkStatus();
        // Every resume without a chosen default country shows the country dialog again.
        if (!DefaultCountry.isSelected()) {
            DialogUtils.showDefaultCountryDialog(getApplicationContext(), getSupportFragmentManager());
        }
    }

    /**
     * Turns on event bus registration in SwipeRefreshActivity.onStart, which the event subscribers
     * here and in BillingBaseActivity depend on.
     */
    @Override protected boolean isSwipeEnabled() {
        return true;
    }

}
