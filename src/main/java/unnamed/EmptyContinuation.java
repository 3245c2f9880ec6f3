/*
 * Single shared continuation whose context is always EmptyContext.EMPTY and whose resumeWith
 * ignores every result it is given.
 */
package unnamed;

final class EmptyContinuation implements Continuation {

    public static final EmptyContinuation INSTANCE = new EmptyContinuation();
    private static final Context2 emptyContext;

    static {
        emptyContext = EmptyContext.EMPTY;
    }

    @Override
    public Context2 getContext() {
        return emptyContext;
    }

    @Override
    public void resumeWith(Object obj) {
    }

    private EmptyContinuation() {
    }
}
