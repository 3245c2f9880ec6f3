// Stand-in for OpenIAB: a product's listing (type, sku, price).
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String price;

    public SkuDetails(String itemType, String sku, String price) {
        this.itemType = itemType;
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails: type = " + itemType + ", SKU = " + sku + ", price = " + price;
    }
}
