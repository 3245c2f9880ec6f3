/*
 * Payment providers, each carrying the lowercase string that both getValue and toString return,
 * e.g. the first constant gives "paypal".
 */
package unnamed;

public enum PaymentProvider {
    PAYPAL("paypal"),
    PAYMENTWALL("paymentwall");

    private String value;

    PaymentProvider(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
    @Override
    public String toString() {
        return getValue();
    }
}
