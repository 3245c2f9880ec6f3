// Stand-in for Google Play Billing 5: a purchase, read from the JSON receipt Google Play signs
// (getOriginalJson) and its signature (getSignature). The stand-in store has none; a test can make one
// with the public constructor and hand it to StandInStore.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getOrderId() {
        String orderId = json.optString("orderId");
        return orderId.isEmpty() ? null : orderId;
    }

    /** The product ids bought: "productIds", or the single "productId" of older receipts. */
    public List<String> getProducts() {
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            List<String> products = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                products.add(ids.optString(i));
            }
            return products;
        }
        if (json.has("productId")) {
            return Collections.singletonList(json.optString("productId"));
        }
        return Collections.emptyList();
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public boolean isAutoRenewing() {
        return json.optBoolean("autoRenewing");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Purchase)) {
            return false;
        }
        Purchase purchase = (Purchase) other;
        return originalJson.equals(purchase.originalJson)
                && (signature == null ? purchase.signature == null : signature.equals(purchase.signature));
    }

    @Override
    public int hashCode() {
        return originalJson.hashCode();
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
