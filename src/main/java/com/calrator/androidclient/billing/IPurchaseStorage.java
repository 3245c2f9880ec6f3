/*
 * Saves, reads back and deletes a stored purchase; the same access token must be supplied when
 * saving and reading.
 */
package com.calrator.androidclient.billing;

import org.onepf.oms.appstore.googleUtils.Purchase;

public interface IPurchaseStorage {

    void savePurchase(Purchase purchase, String accessToken);

    Purchase readSavedPurchase(String accessToken);

    boolean deletePurchase();

}
