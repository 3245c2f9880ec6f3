/*
 * Whole-array merges, with or without a q1 registry, delegate to the abstract range methods using
 * offset 0 and the array's full length.
 */
package unnamed;

public abstract class AbstractMessageBuilder implements MessageLite {

    public abstract AbstractMessageBuilder mergeFromRange(byte[] bytes, int offset, int length);

    @Override
    public final MessageLite mergeFrom(byte[] bytes) {
        // Reading bytes.length means a null array throws here before any subclass code runs.
        return mergeFromRange(bytes, 0, bytes.length);
    }

    public abstract AbstractMessageBuilder mergeFromRangeWithRegistry(byte[] bytes, int offset, int length, com.google.android.gms.internal.measurement.q1 registry);

    @Override
    public final MessageLite mergeFromWithRegistry(byte[] bytes, com.google.android.gms.internal.measurement.q1 registry) {
        return mergeFromRangeWithRegistry(bytes, 0, bytes.length, registry);
    }

    @Override
    public abstract Object clone();
}
