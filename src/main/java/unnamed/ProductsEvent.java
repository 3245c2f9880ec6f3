package unnamed;

/**
 * Posted when a product load has ended without a list to hand over: the store's products were
 * refreshed (read them from BillingManager), or a server load gave no products.
 */
public class ProductsEvent {
}
