/*
 * Supplies a Client on each get by passing the held module's getValue result to
 * ResultHelper.unwrap; create is a plain factory for the constructor.
 */
package unnamed;

public final class FutureProvider implements ProviderSource {
  private final Module module;

  public FutureProvider(Module module) {
    this.module = module;
  }

  public static FutureProvider create(Module module) {
    return new FutureProvider(module);
  }

  public static Client provideClient(Module module) {
    return ResultHelper.unwrap(module.getValue());
  }

  @Override
  public Client get() {
    return provideClient(module);
  }
}
