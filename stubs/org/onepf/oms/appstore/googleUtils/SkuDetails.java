// Stand-in for OpenIAB: a product's listing (sku, title, price).
package org.onepf.oms.appstore.googleUtils;

public class SkuDetails {
    private final String itemType;
    private final String sku;
    private final String title;
    private final String price;
    private final String description;

    public SkuDetails(String itemType, String sku, String title, String price, String description) {
        this.itemType = itemType;
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.description = description;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails: type = " + itemType + ", SKU = " + sku + ", title = " + title + ", price = " + price;
    }
}
