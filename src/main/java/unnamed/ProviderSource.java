package unnamed;

/** Gives an instance on each {@link #get()} (Dagger's and javax.inject's Provider). */
public interface ProviderSource<T> extends javax.inject.Provider<T> {

    @Override
    T get();
}
