/*
 * Singleton whose static currentTime asks INSTANCE's provider, built by DoubleCheck.memoize over a
 * ClockModule, for a Clock.
 */
package unnamed;

public final class ClockHolder
  implements Provider
{
  private static ClockHolder INSTANCE = new ClockHolder();
  private final Provider provider = DoubleCheck.memoize(new ClockModule());
  
  public static long currentTime()
  {
    return ((Clock)INSTANCE.get()).currentTime();
  }
  
  @Override
  public final Object get()
  {
    return (Clock)this.provider.get();
  }
}
