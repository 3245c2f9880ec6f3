/*
 * Lazily builds one ContinuationHandler data store per provider instance, on the first getValue
 * call, using double-checked locking on a private lock and a volatile field. The store is created
 * from the serializer, the migration list returned by produceMigrations, the scope, and a
 * DataStoreFileProducer. That producer later turns the application context and this provider's
 * name into the backing file. Every later read returns the same store.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public final class DataStoreProvider
        implements PropertyDelegate {

    private final DataSerializer serializer;
    private final SingleArgFunction produceMigrations;
    private final Scope scope;
    private final Object lock = new Object();
    /**
     * Written only once, under lock; volatile so the unlocked first read in getValue sees a fully
     * built store.
     */
    private volatile ContinuationHandler dataStore;

    public static final String getName(DataStoreProvider provider) {
        return provider.name;
    }

    @Override
    public Object getValue(Object thisRef, PropertyReference property) {
        // Bridges the generic delegate call by casting thisRef to Context, so a receiver that is
        // not a Context fails with ClassCastException.
        return getValue((Context) thisRef, property);
    }

    public ContinuationHandler getValue(Context thisRef, PropertyReference property) {
        Check.checkNotNullParameter(thisRef, "thisRef");
        Check.checkNotNullParameter(property, "property");
        // Fast path: once the store exists, reads take no lock.
        ContinuationHandler result = this.dataStore;
        if (result == null) {
            Object object = this.lock;
            synchronized (object) {
                // Checked again under the lock because another thread may have built the store
                // since the unlocked read; without it two stores could be created.
                if (this.dataStore == null) {
                    // The store is always built from the application context, whatever Context the
                    // property is read on.
                    Context applicationContext = thisRef.getApplicationContext();
                    Context context = applicationContext;
                    DataStoreFactory factory = DataStoreFactory.INSTANCE;
                    DataSerializer serializer = this.serializer;
                    SingleArgFunction function1 = this.produceMigrations;
                    Check.checkNotNullExpressionValue(context, "applicationContext");
                    // produceMigrations runs only here, once, with the application context, and
                    // its result must be a List.
                    this.dataStore = factory.create(serializer, (List) function1.invoke(context), this.scope, new DataStoreFileProducer(context, this));
                }
                result = this.dataStore;
                Check.checkNotNull(result);
            }
        }
        return (ContinuationHandler) result;
    }

    public DataStoreProvider(
            String name,
            DataSerializer serializer,
            SingleArgFunction produceMigrations,
            Scope scope) {
        Check.checkNotNullParameter(name, "name");
        Check.checkNotNullParameter(produceMigrations, "produceMigrations");
        Check.checkNotNullParameter(scope, "scope");
        this.name = name;
        this.serializer = serializer;
        this.produceMigrations = produceMigrations;
        this.scope = scope;
    }

    private final String name;


}
