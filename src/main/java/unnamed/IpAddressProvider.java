/*
 * Builds one address list from the data source's primary, secondary and fallback lists, in that
 * order.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class IpAddressProvider implements IpProvider {
    private final unnamed.IpDataSource ipDataSource;

    // Insertion order sets priority; duplicates are dropped.
    @Override
    public List getAddresses() {
        // Example: primary [a, b], secondary [b, c] and fallback [a] give [a, b, c].
        Set addresses = new LinkedHashSet();
        addresses.addAll((Collection) ipDataSource.getPrimaryAddresses());
        addresses.addAll((Collection) ipDataSource.getSecondaryAddresses());
        addresses.addAll((Collection) ipDataSource.getFallbackAddresses());
        return CollectionsKt.toList(addresses);
    }

    public IpAddressProvider(unnamed.IpDataSource ipDataSource) {
        // Checks the data source for null before storing it, naming the parameter in the check.
        Preconditions.checkNotNullParameter(ipDataSource, "ipDataSource");
        this.ipDataSource = ipDataSource;
    }
}
