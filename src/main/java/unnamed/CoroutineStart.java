/*
 * Enumerates the launch modes and, in start, hands the block, receiver and completion to the
 * launcher for the current mode. LAZY returns without starting anything.
 */
package unnamed;

public enum CoroutineStart
{
  DEFAULT,
  LAZY,
  ATOMIC,
  UNDISPATCHED;
  
  public final boolean isLazy()
  {
    return this == LAZY;
  }
  
  public final void start(Bundle2 block, Object receiver, Binding completion)
  {
    switch (this)
    {
      case ATOMIC:
        AtomicLauncher.start(block, receiver, completion);
        return;
      case UNDISPATCHED:
        UndispatchedLauncher.start(block, receiver, completion);
        return;
      case LAZY:
        return;
    }
    // DEFAULT is the only mode the switch doesn't handle, so only it reaches the cancellable start
    // path.
    Lifecycle.startCancellable(
        block, receiver, completion, null, 4, null);
  }
}
