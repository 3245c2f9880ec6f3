/*
 * Tracing switch: isEnabled always returns false. The class also fills a private array with four
 * new ThreadLocal instances when it is initialized.
 */
package unnamed;

public abstract class TraceFlags {

    private static final boolean enabled = false;
    private static final ThreadLocal[] threadLocals;

    public static final boolean isEnabled() {
        return enabled;
    }

    static {
        ThreadLocal[] arrayOfThreadLocal = new ThreadLocal[4];
        for (int i = 0; i < 4; i++)
            arrayOfThreadLocal[i] = new ThreadLocal();
        threadLocals = arrayOfThreadLocal;
    }
}
