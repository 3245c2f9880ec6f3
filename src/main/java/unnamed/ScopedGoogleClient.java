/*
 * Base for Google Play services API clients that fixes the account and scope set at construction
 * from ClientSettings. The two shorter constructors funnel into the last one. The first casts the
 * c.a and c.b callbacks to ConnectedCallback and ConnectionFailedCallback. The second rejects null
 * callbacks and supplies the shared ClientSupervisor and ApiAvailability instances. The last wraps
 * each non-null callback in a forwarding adapter for the superclass and takes the scopes through
 * the expansion check.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executor;

public abstract class ScopedGoogleClient extends BaseApiClient implements com.google.android.gms.common.api.a.f {
    private final Account account;
    private final ClientSettings clientSettings;
    private final Set scopes;

    protected ScopedGoogleClient(Context context, Looper looper, int i, ClientSettings settings,
            com.google.android.gms.common.api.c.a connectionCallbacks,
            com.google.android.gms.common.api.c.b failedListener) {
        this(context, looper, i, settings, (ConnectedCallback) connectionCallbacks, (ConnectionFailedCallback) failedListener);
    }

    // rejects any scope added by expandScopes that was not requested
    private final Set expandScopesChecked(Set set) {
        // This runs from the constructor, so an override of expandScopes runs before any subclass
        // constructor body or field initializer. An override may shrink the set, but every scope
        // it returns must be in the input.
        Set expandedScopes = expandScopes(set);
        Iterator it = expandedScopes.iterator();
        while (it.hasNext()) {
            if (!set.contains((Scope) it.next())) {
                throw new IllegalStateException("Expanding scopes is not permitted, use implied scopes instead");
            }
        }
        return expandedScopes;
    }

    @Override
    protected final Set getScopes() {
        return this.scopes;
    }

    @Override
    public Set getRequiredScopes() {
        // Without sign-in no scopes are required, although getScopes still returns the full set.
        return requiresSignIn() ? this.scopes : Collections.emptySet();
    }

    protected Set expandScopes(Set set) {
        return set;
    }

    @Override
    public final Account getAccount() {
        return this.account;
    }

    @Override
    protected final Executor getExecutor() {
        return null;
    }

    protected ScopedGoogleClient(Context context, Looper looper, int i, ClientSettings settings, ConnectedCallback connectedCallback, ConnectionFailedCallback failedCallback) {
        this(context, looper, ClientSupervisor.getInstance(context), ApiAvailability.getInstance(), i, settings, (ConnectedCallback) Preconditions.checkNotNull(connectedCallback), (ConnectionFailedCallback) Preconditions.checkNotNull(failedCallback));
    }

    protected ScopedGoogleClient(Context context, Looper looper, ClientSupervisor supervisor, ApiAvailability availability, int i, ClientSettings settings, ConnectedCallback connectedCallback, ConnectionFailedCallback failedCallback) {
        // Null callbacks stay null instead of being wrapped; only direct callers of this
        // constructor can pass them.
        super(context, looper, supervisor, availability, i, connectedCallback == null ? null : new ForwardingCallbacks(connectedCallback), failedCallback == null ? null : new ForwardingListener(failedCallback), settings.getClientName());
        this.clientSettings = settings;
        this.account = settings.getAccount();
        this.scopes = expandScopesChecked(settings.getScopes());
    }
}
