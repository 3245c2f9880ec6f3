/*
 * Static accessors for seven boolean flags, each read from the FeatureFlagsApi that the shared
 * INSTANCE returns. Every get delegates to the same DoubleCheck-wrapped provider built around
 * FeatureFlagsImpl.
 */
package unnamed;

public final class FeatureFlags implements Provider<FeatureFlagsApi> {
  /**
   * Created when the class initializes, and read by every static accessor.
   */
  private static FeatureFlags INSTANCE = new FeatureFlags();

  private final Provider<FeatureFlagsApi> provider =
      DoubleCheck.provider(new FeatureFlagsImpl());

  public static boolean isAnalyticsEnabled() {
    return INSTANCE.get().isAnalyticsEnabled();
  }

  public static boolean isCrashReportingEnabled() {
    return INSTANCE.get().isCrashReportingEnabled();
  }

  public static boolean isAdsEnabled() {
    return INSTANCE.get().isAdsEnabled();
  }

  public static boolean isPremium() {
    return INSTANCE.get().isPremium();
  }

  public static boolean isDebugMode() {
    return INSTANCE.get().isDebugMode();
  }

  public static boolean isNetworkAvailable() {
    return INSTANCE.get().isNetworkAvailable();
  }

  public static boolean isSyncEnabled() {
    return INSTANCE.get().isSyncEnabled();
  }

  @Override
  public final FeatureFlagsApi get() {
    return provider.get();
  }
}
