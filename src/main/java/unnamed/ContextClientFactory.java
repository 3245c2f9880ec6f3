/*
 * Provider-style factory for ContextClient that holds providers for a Context and a
 * SessionFactory2. Every get() reads both providers again and builds a new client through
 * createClient. The static create and createClient let callers build the factory or a client
 * without an instance.
 */
package unnamed;

import android.content.Context;

public final class ContextClientFactory implements t00<ContextClient> {
  private final n01<Context> contextProvider;
  private final n01<SessionFactory2> optionsProvider;

  public ContextClientFactory(n01<Context> contextProvider, n01<SessionFactory2> optionsProvider) {
    this.contextProvider = contextProvider;
    this.optionsProvider = optionsProvider;
  }

  public static ContextClientFactory create(
      n01<Context> contextProvider, n01<SessionFactory2> optionsProvider) {
    return new ContextClientFactory(contextProvider, optionsProvider);
  }

  /**
   * Options arrive as Object and are cast here; a value that is not a SessionFactory2 fails with
   * ClassCastException.
   */
  public static ContextClient createClient(Context context, Object options) {
    return new ContextClient(context, (SessionFactory2) options);
  }

  @Override
  public ContextClient get() {
    // Nothing is cached, so each call yields a separate ContextClient.
    return createClient(contextProvider.get(), optionsProvider.get());
  }
}
