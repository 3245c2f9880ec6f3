/*
 * ListSupplier whose get() returns the service list of the ServiceCatalog singleton.
 */
package unnamed;

import java.util.List;

public final class ServiceListProvider implements ListSupplier {

    @Override
    public List get() {
        return ServiceCatalog.Companion.getInstance().getServices();
    }
}
