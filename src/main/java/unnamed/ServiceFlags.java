/*
 * Static accessors for four boolean service flags, each read from the ServiceFlagsApi that the
 * shared INSTANCE returns. Its get always delegates to one DoubleCheck-wrapped provider built
 * around ServiceFlagsImpl.
 */
package unnamed;

public final class ServiceFlags implements Provider<ServiceFlagsApi> {
  private static ServiceFlags INSTANCE = new ServiceFlags();

  private final Provider<ServiceFlagsApi> provider =
      DoubleCheck.provider(new ServiceFlagsImpl());

  public static boolean isSecureMode() {
    return INSTANCE.get().isSecureMode();
  }

  public static boolean isKillSwitchOn() {
    return INSTANCE.get().isKillSwitchOn();
  }

  public static boolean isSplitTunnelOn() {
    return INSTANCE.get().isSplitTunnelOn();
  }

  public static boolean isAutoConnectOn() {
    return INSTANCE.get().isAutoConnectOn();
  }

  @Override
  public final ServiceFlagsApi get() {
    return provider.get();
  }
}
