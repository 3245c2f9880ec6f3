package unnamed;

/**
 * What the store subscription screen offers to its parts.
 */
public interface SubscriptionCallbacks {

    /** Purchases were checked; check again and reload the products. */
    void onPurchasesChecked();

    /** Offers the other ways to pay. */
    void showPaymentMethodDialog();

    /** Opens the feedback screen. */
    void openFeedback();
}
