// Stand-in for OpenIAB: the listings and owned purchases a queryInventoryAsync found, by sku (the stand-in
// store owns none).
package org.onepf.oms.appstore.googleUtils;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, SkuDetails> skuMap = new HashMap<>();
    private final Map<String, Purchase> purchaseMap = new HashMap<>();

    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    @Override
    public String toString() {
        return "{ purchaseMap:" + purchaseMap + ", skuMap:" + skuMap + "}";
    }
}
