package unnamed;

/**
 * Where the VPN logic keeps one setting it reads when it connects.
 */
public interface ValueStore<T> {

    void save(T value);
}
