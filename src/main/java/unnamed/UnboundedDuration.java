/*
 * Duration whose getTimeout invokes the source holder on every call and then always returns -1.
 */
package unnamed;

public final class UnboundedDuration extends DurationBase {
    final Holder source;
    final String tag;
    final boolean flag;

    public UnboundedDuration(Holder source, String tag, boolean flag, String consumer, boolean condition) {
        super(consumer, condition);
        this.source = source;
        this.tag = tag;
        this.flag = flag;
    }

    @Override
    public long getTimeout() {
        this.source.invoke();
        return -1L;
    }
}
