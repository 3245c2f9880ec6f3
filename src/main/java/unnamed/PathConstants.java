/*
 * Shared Path constants built once at class load from the strings ".info", "serverTimeOffset",
 * "authenticated" and "connected".
 */
package unnamed;

abstract public class PathConstants
{
  public static final Path INFO = Path.fromString(".info");
  public static final Path SERVER_TIME_OFFSET = Path.fromString("serverTimeOffset");
  public static final Path AUTHENTICATED = Path.fromString("authenticated");
  public static final Path CONNECTED = Path.fromString("connected");
}
