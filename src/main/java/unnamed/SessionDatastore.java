/*
 * Interface for reading and writing a session id, with a singleton holder that looks up the
 * implementation registered on the Firebase app.
 */
package unnamed;

public interface SessionDatastore {
    final SessionDatastore.SessionDatastoreHolder instance = SessionDatastore.SessionDatastoreHolder.INSTANCE;

    String getSessionId();

    void setSessionId(final String sessionId);

    final class SessionDatastoreHolder {
        static final SessionDatastore.SessionDatastoreHolder INSTANCE;

        private SessionDatastoreHolder() {
        }

        static {
            INSTANCE = new SessionDatastore.SessionDatastoreHolder();
        }

        public final SessionDatastore getDatastore() {
            final Object result = FirebaseAccess.getApp(FirebaseRoot.INSTANCE).get(SessionDatastore.class);
            // A missing component fails here instead of reaching callers as null.
            Check.checkNotNullValue(result, "Firebase.app[SessionDatastore::class.java]");
            return (SessionDatastore) result;
        }
    }
}
