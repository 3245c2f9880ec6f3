/*
 * A lazily created singleton Supplier whose get returns the current count from CountSource, read
 * afresh on every call.
 */
package unnamed;

public final class CounterSupplier implements Supplier {
    public static CounterSupplier getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Integer get() {
        return getCount();
    }

    public static int getCount() {
        return CountSource.getCount();
    }

    /**
     * The nested holder delays building INSTANCE until getInstance first touches it, and class
     * initialization builds it only once.
     */
    private abstract static class Holder {
        private static final CounterSupplier INSTANCE = new CounterSupplier();
    }
}
