/*
 * Callback interface receiving a set of scopes and, separately, a State result.
 */
package unnamed;

import java.util.Set;

public interface ScopeListener {
    void onScopes(Set scopes);

    void onResult(State state);
}
