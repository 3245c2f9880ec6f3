/*
 * Keeps a context and two TimeProviders, so create can build a Session from them plus the one
 * string argument it is given.
 */
package unnamed;

import android.content.Context;

class SessionFactory2 {
    private final Context context;
    private final TimeProvider sessionStore;
    private final TimeProvider timeProvider;

    SessionFactory2(
            Context context, TimeProvider sessionStore, TimeProvider timeProvider) {
        this.context = context;
        this.sessionStore = sessionStore;
        this.timeProvider = timeProvider;
    }

    Session create(String empty) {
        return Session.create(
                this.context, this.sessionStore, this.timeProvider, empty);
    }
}
