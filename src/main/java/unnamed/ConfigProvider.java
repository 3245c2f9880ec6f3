/*
 * Singleton provider whose get returns ConfigModule.provideTime() and throws a
 * NullPointerException with a message if that call returns null. The holder class creates the
 * instance when getInstance first reads it.
 */
package unnamed;

import java.util.Objects;

public final class ConfigProvider implements ProviderSource<TimeProvider> {
  public static ConfigProvider getInstance() {
    return InstanceHolder.INSTANCE;
  }

  public static TimeProvider provideConfig() {
    return Objects.requireNonNull(ConfigModule.provideTime(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public TimeProvider get() {
    return provideConfig();
  }

  private abstract static class InstanceHolder {
    private static final ConfigProvider INSTANCE = new ConfigProvider();
  }
}
