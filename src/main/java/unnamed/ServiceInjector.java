package unnamed;

/** An {@link Injector} for a service. It declares nothing. */
public interface ServiceInjector extends Injector {
}
