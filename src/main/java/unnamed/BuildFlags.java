package unnamed;

/**
 * Build-time switches. DEBUG turns on debug-only behaviour (extra logging, test hooks); it is off
 * in the shipped build.
 */
public final class BuildFlags {
    public static final boolean DEBUG = false;

    /** The same switch under the name some callers use. */
    public static final boolean debug = DEBUG;

    private BuildFlags() {
    }
}
