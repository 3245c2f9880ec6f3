package unnamed;

/** Fills the injected fields of an object that was built elsewhere (Dagger's MembersInjector). */
public interface MembersInjector<T> {

    void injectMembers(T instance);
}
