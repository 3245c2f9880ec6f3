/*
 * Describes a server by port, protocol, favorite and online status, and is comparable to other
 * servers.
 */
package unnamed;

public interface ServerInfo extends Comparable<ServerInfo> {

  int getPort();

  Protocol getProtocol();

  boolean isFavorite();

  boolean isOnline();
}
