/*
 * Creates a Session from a path, vendor class, options and listener.
 */
package unnamed;

public interface SessionFactory {
  Session create(String path,
                 Class<?> vendor,
                 Options options,
                 Listener listener);
}
