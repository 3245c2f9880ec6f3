package unnamed;

import com.calrator.androidclient.net.models.ProductsInfoResponse;

import java.util.List;

/**
 * Products loaded from the server for one payment system.
 */
public class ProductsListEvent {

    private final List<ProductsInfoResponse.ProductInfo> products;

    public ProductsListEvent(List<ProductsInfoResponse.ProductInfo> products) {
        this.products = products;
    }

    public List<ProductsInfoResponse.ProductInfo> getProducts() {
        return products;
    }
}
