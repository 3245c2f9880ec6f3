/*
 * Exception for billing purchase failures that can carry the Purchase involved. getPurchase
 * returns null when the boolean constructor was used.
 */
package unnamed;

import com.android.billingclient.api.Purchase;

public class PurchaseException extends BaseException {

    private Purchase purchase;

    public PurchaseException(boolean isSucceed) {
        super(isSucceed);
    }

    public PurchaseException(String message, Purchase purchase) {
        super(message);
        this.purchase = purchase;
    }

    public Purchase getPurchase() {
        return purchase;
    }
}
