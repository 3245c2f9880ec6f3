/*
 * Abstract value type pairing a Config with a Platform, created through
 * AutoValue_ClientSettings.Builder.
 */
package unnamed;

public abstract class ClientSettings {

  public static Builder builder() {
    return new AutoValue_ClientSettings.Builder();
  }

  public abstract Config getConfig();

  public abstract Platform getPlatform();

  /**
   * Enum of client applications platform.
   */
  public enum Platform {
    /**
     * Each constant carries a fixed numeric id: 0 for UNKNOWN and 23 for ANDROID_FIREBASE.
     */
    UNKNOWN(0),
    ANDROID_FIREBASE(23);

    private final int id;

    Platform(int id) {
      this.id = id;
    }
  }

  public abstract static class Builder {

    public abstract Builder setConfig(Config config);

    public abstract Builder setPlatform(Platform platform);

    public abstract ClientSettings build();
  }
}
