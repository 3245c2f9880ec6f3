/*
 * Factory that returns one fixed instance from every get call; create rejects null, while the
 * private EMPTY constant holds null.
 */
package unnamed;

public final class InstanceFactory<T>
  implements Factory<T>
{
  private static final InstanceFactory<Object> EMPTY = new InstanceFactory(null);
  private final T instance;
  
  private InstanceFactory(T instance)
  {
    this.instance = instance;
  }
  
  public static <T> Factory<T> create(T instance)
  {
    return new InstanceFactory(Preconditions2.checkNotNull(instance, "instance cannot be null"));
  }
  
  @Override
  public T get()
  {
    return this.instance;
  }
}
