package unnamed;

/**
 * How {@link LogInitializer} filters and tags what reaches its printers: entries below
 * {@link #priority} are dropped, and entries logged without a tag get {@link #tag}.
 * Built with {@code new LogConfig.Builder().setPriority(Log.VERBOSE).build()}.
 */
public class LogConfig {
    public static final String DEFAULT_TAG = "X-LOG";

    /** The lowest {@link android.util.Log} priority that is printed. */
    public final int priority;
    public final String tag;

    LogConfig(Builder builder) {
        this.priority = builder.priority;
        this.tag = builder.tag;
    }

    /** Whether an entry of this level reaches the printers. */
    public boolean isLoggable(int level) {
        return level >= priority;
    }

    public static class Builder {
        /** Log.VERBOSE: everything is printed. */
        private int priority = 2;
        private String tag = DEFAULT_TAG;

        public Builder() {
        }

        public Builder(LogConfig config) {
            this.priority = config.priority;
            this.tag = config.tag;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogConfig build() {
            if (tag == null || tag.isEmpty()) {
                tag = DEFAULT_TAG;
            }
            return new LogConfig(this);
        }
    }
}
