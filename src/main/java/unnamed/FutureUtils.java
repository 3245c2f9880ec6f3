/*
 * Blocks on a Future until it yields a result, retrying get after every interrupt and then
 * restoring the thread's interrupt flag so callers still see it.
 */
package unnamed;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

abstract public class FutureUtils
{
  public static Object getUninterruptibly(Future future) throws ExecutionException
  {
    boolean interrupted = false;
    try
    {
      while (true)
      {
        try
        {
          return future.get();
        }
        catch (InterruptedException e)
        {
          // Record the interrupt instead of propagating it; the loop calls get again.
          interrupted = true;
        }
      }
    }
    finally
    {
      // Re-interrupt only if an interrupt was swallowed, whether get returned or threw
      // ExecutionException.
      if (interrupted)
      {
        Thread.currentThread().interrupt();
      }
    }
  }
}
