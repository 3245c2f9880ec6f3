/*
 * Chooses the address to connect to for a VPN server. selectServer asks the address providers for
 * candidates in list order, first without and then with a forced update, and falls back to the
 * server's own address when none are found. With at most minResults candidates it picks one at
 * random. With more, pingAddresses pings them all on a thread pool, each worker running pingHost,
 * and returns the host with the lowest ping time, or a random candidate if no ping succeeds.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ServerSelector implements ServerSelectHelper {
	// Orders ping results by ascending ping time
	static public final class PingTimeComparator implements Comparator { 
		@Override
		public final int compare(Object left, Object right) {
			return ComparisonsKt.compareValues(((PingResult) left).getPingTime(), ((PingResult) right).getPingTime());
		}
	}

	private final List addressProviders;
	private final PingHelper pingHelper;
	private final VpnConfigHelper configHelper;
	private final int timeoutMs;
	/**
	 * Used twice: at or below this count selectServer skips pinging, and once this many pings
	 * succeed pingHost ends the wait for the remaining pings.
	 */
	private final int minResults;

	public ServerSelector(List ipProviders, PingHelper pingHelper, VpnConfigHelper configHelper, int timeoutMs, int minResults) {
		Preconditions.checkParameterNotNull(ipProviders, "ipProviders");
		Preconditions.checkParameterNotNull(pingHelper, "pingHelper");
		Preconditions.checkParameterNotNull(configHelper, "configHelper");
		this.addressProviders = ipProviders;
		this.pingHelper = pingHelper;
		this.configHelper = configHelper;
		this.timeoutMs = timeoutMs;
		this.minResults = minResults;
		// An empty provider list is rejected, since findAddresses would then have nothing to
		// query.
		if (addressProviders.isEmpty()) {
			throw new IllegalArgumentException("IpAddressProviders list is empty, need at least one provider to work!");
		}
	}

	private final List findAddresses(VpnServer2 targetServer, boolean allowNetworkRequest) {
		// Starts empty and is still empty at the start of every loop pass, because a non-empty
		// result breaks out. A provider that is not ready or throws therefore leaves the empty
		// list, and it is returned if no provider answers.
		List allAddresses = Collections.emptyList();
		Preconditions.checkExpressionNotNull(allAddresses, "emptyList(...)");
		for (VpnServerProvider addressProvider : (List<VpnServerProvider>) this.addressProviders) {
			String providerName = addressProvider.getClass().getSimpleName();
			Logger2.debug(getClass(), "Checking addressProvider : " + providerName + " blocking: " + allowNetworkRequest);
			// The flag is passed on to the provider, where the log calls it blocking; providers
			// that report they are not ready are skipped.
			if (addressProvider.checkIsReadyAndUpdate(allowNetworkRequest)) {
				try {
					// useAllServers widens the lookup to every address of the access group,
					// instead of only the target server's addresses.
					if (this.configHelper.useAllServers()) {
						allAddresses = addressProvider.getAllIpAddresses(this.configHelper.getAccessGroup());
					} else {
						allAddresses = addressProvider.getAllIpAddressesForServer(targetServer, this.configHelper.getAccessGroup());
					}
				} catch (Exception e) {
					Logger2.warn(getClass(), "Failed to find addresses from " + providerName + ": " + e);
				}
			}
			if (!allAddresses.isEmpty()) {
				Logger2.debug(getClass(), "Found addresses " + allAddresses + " from provider " + providerName);
				break;
			}
		}
		return allAddresses;
	}

	private static final void pingHost(ServerSelector $this, String $address, List $pingResults, CountDownLatch $latch) {
		Preconditions.checkParameterNotNull($this, "this$0");
		Preconditions.checkParameterNotNull($address, "$host");
		Preconditions.checkParameterNotNull($latch, "$latch");
		PingResult pingResult = PingHelper.DefaultImpls.ping($this.pingHelper, $address, 0, 0, 0, 14, null);
		// shutdownNow in pingAddresses interrupts workers still running after the wait ends; such
		// a worker leaves both the results and the latch untouched. Thread.interrupted also clears
		// the interrupt flag.
		if (Thread.interrupted()) {
			return;
		}
		if (pingResult.isSuccessful()) {
			$pingResults.add(pingResult);
		} else {
			Logger2.warn($this.getClass(), "failed to ping " + $address + " - " + pingResult.getError());
		}
		// Each finished ping counts down once, whether it succeeded or failed, so the wait also
		// ends when every address has been tried.
		$latch.countDown();
		Preconditions.checkNotNull($pingResults);
		// Enough hosts answered: release the waiting thread without the remaining pings
		boolean shouldSkipRest = $pingResults.size() >= $this.minResults && $latch.getCount() > 0L;
		if (shouldSkipRest) {
			// For example, with 6 addresses and minResults 2, after two successes and two failures
			// the count is 2, so two more countDown calls bring it to 0. countDown past zero has
			// no effect, so two workers draining at once cannot overshoot.
			int remaining = (int) $latch.getCount();
			for (int i = 0; i < remaining; i++) {
				$latch.countDown();
			}
		}
	}

	@Override
	public String selectServer(VpnServer2 targetServer) {
		Preconditions.checkParameterNotNull(targetServer, "targetServer");
		Logger2.info(getClass(), "Starting server selection " + targetServer);
		Logger2.debug(getClass(), "User's Access Group is: " + this.configHelper.getAccessGroup());
		// The first pass uses false; only if it finds nothing is the lookup repeated with true to
		// force the providers to update.
		List resolvedAddresses = findAddresses(targetServer, false);
		if (resolvedAddresses.isEmpty()) {
			Logger2.warn(getClass(), "Quick address lookup failed, trying to force update address providers and wait for result");
			resolvedAddresses = findAddresses(targetServer, true);
		}
		if (resolvedAddresses.isEmpty()) {
			Logger2.warn(getClass(), "No addresses were found, falling back to default server address: " + targetServer.getAddress());
			return targetServer.getAddress();
		}
		int addressesCount = resolvedAddresses.size();
		// For example, with minResults 2, two addresses give a random pick with no pinging, while
		// three addresses go to pingAddresses.
		if (addressesCount <= this.minResults) {
			String randomAddress = (String) resolvedAddresses.get(new Random().nextInt(addressesCount));
			Logger2.info(getClass(), "Found addresses amount below random limit, selected random address: " + randomAddress);
			return randomAddress;
		}
		// A null result means the wait was interrupted or no ping succeeded.
		String topAddress = pingAddresses(resolvedAddresses);
		if (topAddress != null) {
			return topAddress;
		}
		if (addressesCount > 0) {
			String randomAddress2 = (String) resolvedAddresses.get(new Random().nextInt(addressesCount));
			Logger2.info(getClass(), "Ping failed, but we have resolved ips, selected random one: " + randomAddress2);
			return randomAddress2;
		}
		Logger2.warn(getClass(), "All tries to select server failed, fallback to initial address: " + targetServer.getAddress());
		return null;
	}

	protected String pingAddresses(List resolvedAddresses) {
		Preconditions.checkParameterNotNull(resolvedAddresses, "resolvedAddresses");
		ExecutorService executorService = Executors.newCachedThreadPool();
		List $pingResults = Collections.synchronizedList(new ArrayList<>());
		// One cached-pool thread runs per address. The synchronized list accepts adds from these
		// threads at the same time, and the latch starts at the address count.
		CountDownLatch $latch = new CountDownLatch(resolvedAddresses.size());
		for (String host : (List<String>) resolvedAddresses) {
			executorService.submit(() -> {
				pingHost(this, host, $pingResults, $latch);
			});
		}
		try {
			// Returns once every worker has counted down, or once pingHost has drained the latch
			// after minResults successes.
			$latch.await();
		} catch (InterruptedException e) {
			Logger2.warn(getClass(), "Waiting for ping results was interrupted");
			return null;
		} finally {
			// Runs on every path and interrupts pings still in flight; results those pings add
			// afterwards are not waited for.
			executorService.shutdownNow();
		}
		if ($pingResults.isEmpty()) {
			Logger2.warn(getClass(), "failed to ping any of given addresses: " + resolvedAddresses);
			return null;
		}
		Collection pingResultsView = (Collection) $pingResults;
		// The copy goes through the list's toArray, which takes the list's lock, so it is a
		// consistent snapshot even while late workers add.
		Iterable pingResultsCopy = new ArrayList<>(pingResultsView);
		Collection summaries = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pingResultsCopy, 10));
		for (Object item : pingResultsCopy) {
			PingResult it = (PingResult) item;
			summaries.add(it.getSummary());
		}
		Logger2.debug(getClass(), "Ping results: " + ((List) summaries));
		// The copy is sorted by ascending ping time and its first entry is the fastest; for
		// example, times 40, 25 and 60 select the 25 entry. Sorting is stable, so on a tie the
		// result that was added earlier wins.
		PingResult topPingResult = (PingResult) CollectionsKt.first(CollectionsKt.sortedWith(new ArrayList<>((Collection) $pingResults), new PingTimeComparator()));
		Logger2.info(getClass(), "selected server by ping result: " + topPingResult.getSummary());
		return topPingResult.getAddress().getHostAddress();
	}

	public ServerSelector(List addressProviders, PingHelper pingHelper, VpnConfigHelper configHelper, int timeoutMs, int minResults, int mask, DefaultConstructorMarker marker) {
		// Bit 8 of mask replaces timeoutMs with 500 and bit 16 replaces minResults with 2; for
		// example, mask 24 uses both defaults.
		this(addressProviders, pingHelper, configHelper, (mask & 8) != 0 ? 500: timeoutMs, (mask & 16) != 0 ? 2: minResults);
	}
}
