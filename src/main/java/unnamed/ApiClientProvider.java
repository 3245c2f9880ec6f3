/*
 * Builds and caches two Retrofit services, VpnApi and IpDataApiService. Their OkHttp clients use a
 * TrustProvider made from two bundled certificate resources, and they pin the primary resource's
 * certificates to the known hostnames and to each resolved API address. refreshHosts recomputes
 * the address set, resolvedHosts, on a single background thread from hostConfig. If nothing usable
 * comes from there, it falls back to a DNS lookup of API_HOST plus the FirebaseVpnServerProvider
 * hostnames. When the set changes, both cached services are dropped so the next getter builds
 * clients for the new addresses. Both getters and each DidUpdateApiHostsEvent queue a refresh, and
 * a StateChangeEvent empties the connection pool that these clients share.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.calrator.androidclient.firebase.DidUpdateApiHostsEvent;
import com.calrator.androidclient.firebase.FirebaseVpnServerProvider;
import com.calrator.androidclient.net.models.ipdata.IpDataApiService;
import com.calrator.androidclient.util.Constants;

import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Converter;
import retrofit2.Retrofit;

class ApiClientProvider implements ApiServiceProvider, InterceptorProvider {

    /**
     * The API base; the system property Constants.BASE_URL_PROPERTY, which also sets the older
     * stack's base, points it at another server.
     */
    private static final String BASE_URL = System.getProperty(Constants.BASE_URL_PROPERTY, "https://" + KnownHosts.API_HOST + "/api-v1/");
    /** The main hostname: the base URL's host. */
    private static final String API_HOST = HttpUrl.get(BASE_URL).host();

    /**
     * Written only from the executor thread in refreshHosts and read whenever a client is built.
     * The synchronized wrapper guards each single call, and LinkedHashSet keeps the order in which
     * addresses were found.
     */
    private final Set resolvedHosts = Collections.synchronizedSet(new LinkedHashSet());
    /**
     * One pool shared by every client built here, so connections are reused across both services
     * and createHttpClient results until onVpnStateChanged evicts the idle ones.
     */
    private final ConnectionPool connectionCache = new ConnectionPool();
    /**
     * A single thread runs refresh tasks one at a time in submission order. Two refreshes
     * therefore never update resolvedHosts at once, and the blocking DNS lookup stays off the
     * caller's thread.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Converter.Factory converterFactory;

    private Context context;

    /**
     * Cached service, where null means the next getter call builds a new one; clearApiInstances
     * resets both under the getters' lock.
     */
    private VpnApi vpnApi;
    private IpDataApiService ipDataApi;
    private HostPinner hostPinner;

    private HostConfig hostConfig;

    ApiClientProvider(Context context, Converter.Factory converterFactory, EventHub eventBus, HostPinner hostPinner, HostConfig hostConfig) {
        eventBus.register(this);
        this.converterFactory = converterFactory;
        this.context = context;
        this.hostPinner = hostPinner;
        this.hostConfig = hostConfig;
    }

    /**
     * Copies the address set once, so the pinner and hostPinner get the same snapshot. If either
     * the trust provider or the pinner cannot be built, it returns false and leaves both the
     * builder and hostPinner untouched, so that client keeps OkHttp's default trust and has no
     * pins.
     */
    private boolean configureClient(Context context, OkHttpClient.Builder clientBuilder, Set ips) {
        ArrayList ipList = new ArrayList(ips);
        TrustProvider trustProvider = createTrustProvider(context);
        CertificatePinner certificatePinner = createCertificatePinner(context, ipList);
        if (trustProvider == null || certificatePinner == null) {
            Logger2.log(getClass(), "Failed to init api unlock logic, one of certificatePinner: " + certificatePinner + " or trustProvider: " + trustProvider + "couldn't be constructed");
            return false;
        }
        this.hostPinner.setHosts(ipList);
        clientBuilder.sslSocketFactory(trustProvider.getSslSocketFactory(), trustProvider.getTrustManager()).certificatePinner(certificatePinner).addInterceptor(this.hostPinner);
        return true;
    }

    /**
     * Logs at BODY level, so headers and bodies reach loggerLog line by line. Empty or null lines
     * are dropped. A line of 1000 or more characters is trimmed and cut to 999 characters plus "
     * ... <BODY-TOO-LARGE>"; for example, a 1500-character line with no surrounding whitespace
     * logs as its first 999 characters and the marker.
     */
    private Interceptor createLogInterceptor() {
        HttpLoggingInterceptor.Logger loggerLog = new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String log) {
                if (!TextUtils.isEmpty(log)) {
                    if (log.length() >= 1000) {
                        log = log.trim().substring(0, 999) + " ... <BODY-TOO-LARGE>";
                    }
                    Logger2.log(HttpLoggingInterceptor.class, log);
                }
            }
        };
        LogAdapter interceptorLog = new LogAdapter(loggerLog);
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(interceptorLog);
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        return loggingInterceptor;
    }

    /**
     * One ReachableAddress per InetAddress, in the same order.
     */
    private List wrapAddresses(List useful) {
        List result = new ArrayList(useful.size());
        for (InetAddress inetAddress : (List<InetAddress>) useful) {
            result.add(new ReachableAddress(inetAddress));
        }
        return result;
    }

    /**
     * Every certificate in the primary resource is pinned to every known hostname and to each
     * address's host: 2 certificates, 3 hostnames and 4 addresses give 14 pin entries. A missing
     * resource or an unparsable certificate returns null, which makes configureClient skip all
     * custom trust.
     */
    private CertificatePinner createCertificatePinner(Context context, List addresses) {
        int certificateResId = CertificateResources.primaryCertificate;
        try {
            Collection<Certificate> certificates = loadCertificates(context, certificateResId);
            CertificatePinner.Builder certificatePinnerBuilder = new CertificatePinner.Builder();
            for (Certificate cert : certificates) {
                String certPin = CertificatePinner.pin(cert);
                for (String host : KnownHosts.getHostnames()) {
                    certificatePinnerBuilder.add(host, certPin);
                }
                Iterator it = addresses.iterator();
                while (it.hasNext()) {
                    certificatePinnerBuilder.add(((ReachableAddress) it.next()).getHost(), certPin);
                }
            }
            return certificatePinnerBuilder.build();
        } catch (Resources.NotFoundException | GeneralSecurityException e) {
            Logger2.logException(getClass(), "Failed to create custom SLL certificate pinner, any system CA will be trusted for IP connections", e);
            return null;
        }
    }

    /**
     * Reads the secondary and then the primary resource as one concatenated stream, so
     * TrustProvider sees both certificate files. Closing the SequenceInputStream in finally also
     * closes the resource streams it wraps.
     */
    private TrustProvider createTrustProvider(Context context) {
        InputStream inputStream = null;
        try {
            Resources resources = context.getResources();
            InputStream firstStream = resources.openRawResource(CertificateResources.secondaryCertificate);
            InputStream secondStream = resources.openRawResource(CertificateResources.primaryCertificate);
            inputStream = new SequenceInputStream(firstStream, secondStream);
            TrustProvider trustProvider = new TrustProvider(inputStream);
            return trustProvider;
        } catch (Resources.NotFoundException | GeneralSecurityException e) {
            Logger2.logException(getClass(), "Failed to create custom SLL trust provider, custom CA HTTPS will not be trusted", e);
            return null;
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Any parse failure is logged as a warning and becomes null, which parseHostnamesList drops.
     */
    private ReachableAddress parseHostPort(String hostPortString) {
        try {
            return HostPortParser.parse(hostPortString);
        } catch (Exception e) {
            Logger2.warn(getClass(), "failed to extract ip and port from hostname: " + hostPortString + ", error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Keeps input order and skips entries that fail to parse, so an empty or fully invalid list
     * gives an empty result.
     */
    private List parseHostnamesList(List hostnames) {
        List result = new ArrayList();
        for (String hostname : (List<String>) hostnames) {
            ReachableAddress reachableAddress = parseHostPort(hostname);
            if (reachableAddress != null) {
                result.add(reachableAddress);
            }
        }
        return result;
    }

    private Retrofit buildRetrofit(String baseUrl, OkHttpClient httpClient, Converter.Factory converterFactory) {
        return new Retrofit.Builder().baseUrl(baseUrl).client(httpClient).addConverterFactory(converterFactory).build();
    }

    /**
     * Shares the getters' lock, so clearing from the executor thread waits for any getter that is
     * building a service.
     */
    private synchronized void clearApiInstances() {
        vpnApi = null;
        ipDataApi = null;
    }

    /**
     * Parses every X.509 certificate in the resource. A CertificateException propagates to
     * createCertificatePinner, and the stream is closed either way.
     */
    private Collection loadCertificates(Context context, int certificateResourceId) throws CertificateException {
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().openRawResource(certificateResourceId);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            return certificateFactory.generateCertificates(inputStream);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Queues the work and returns at once; callers never wait for the new host set.
     */
    private void refreshHosts() {
        this.executor.submit(new Runnable() {
            @Override
            public void run() {
                List addresses;
                List<String> apiHostnameFirebase = ApiClientProvider.this.hostConfig.getHosts();
                List<String> apiHostnameFirebase1 = new ArrayList<>(apiHostnameFirebase);
                // Leaves the main host out of the configured list; List.remove drops only its
                // first occurrence.
                apiHostnameFirebase1.remove(API_HOST);
                List<ReachableAddress> apiHostNameFirebase1Addresses = ApiClientProvider.this.parseHostnamesList(apiHostnameFirebase1);
                List<ReachableAddress> addressNSLookup = new ArrayList<>();
                Set<ReachableAddress> newHosts = new LinkedHashSet<>(apiHostNameFirebase1Addresses);
                UnknownHostException unknownHostException = null;
                // The fallback runs only when no other configured host parses. It takes every DNS
                // address of API_HOST, followed by the FirebaseVpnServerProvider hostnames, which
                // are added whether or not the lookup succeeded.
                if (newHosts.isEmpty()) {
                    try {
                        addresses = Arrays.asList(InetAddress.getAllByName(API_HOST));
                        addressNSLookup = ApiClientProvider.this.wrapAddresses(addresses);
                    } catch (UnknownHostException e) {
                        unknownHostException = e;
                    }
                    addresses = new ArrayList(FirebaseVpnServerProvider.INSTANCE.getApiHostnames());
                    addressNSLookup.addAll(ApiClientProvider.this.parseHostnamesList(addresses));
                    // After a failed lookup, addressNSLookup holds only the extra hostnames.
                    newHosts.addAll(addressNSLookup);
                }
                // Set equality ignores order, so the same addresses in a new order count as no
                // change. An empty resolvedHosts always counts as a change, even when newHosts is
                // empty too.
                if (ApiClientProvider.this.resolvedHosts.isEmpty() || !ApiClientProvider.this.resolvedHosts.equals(newHosts)) {
                    if (!apiHostnameFirebase1.isEmpty()) {
                        Logger2.debug(getClass(), "Firebase api hosts: " + apiHostnameFirebase1);
                    }
                    if (!addressNSLookup.isEmpty()) {
                        Logger2.debug(getClass(), "NSLookup api hosts: " + addressNSLookup);
                    }
                    if (unknownHostException != null) {
                        Logger2.warn(getClass(), "Failed to resolve API addresses: " + unknownHostException.getMessage() + ", only firebase will help us");
                    }
                    // Replacing the set and then clearing the cached services makes the next
                    // getter build a client pinned to the new addresses.
                    ApiClientProvider.this.resolvedHosts.clear();
                    ApiClientProvider.this.resolvedHosts.addAll(newHosts);
                    Logger2.info(getClass(), API_HOST + " resolved hosts changed, invalidating http stack");
                    ApiClientProvider.this.clearApiInstances();
                }
            }
        });
    }

    @Override
    public synchronized VpnApi getVpnApi() {
        // The refresh just queued runs later, so a service built in this call uses resolvedHosts
        // as it stood before. If that refresh changes the set, the cache is cleared and the
        // following call rebuilds.
        refreshHosts();
        if (this.vpnApi == null) {
            Retrofit retrofit = buildRetrofit(BASE_URL, createHttpClient(), this.converterFactory);
            this.vpnApi = retrofit.create(VpnApi.class);
        }
        return this.vpnApi;
    }

    @Override
    public synchronized IpDataApiService getIpDataApi() {
        refreshHosts();
        // Gets its own client with 5-second connect and read timeouts instead of ClientDefaults,
        // and no ContextInterceptor. It still uses the shared pool and the same pinning.
        if (this.ipDataApi == null) {
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            configureClient(this.context, httpClientBuilder, this.resolvedHosts);
            OkHttpClient okHttpClient = httpClientBuilder.connectionPool(this.connectionCache).connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).addInterceptor(createLogInterceptor()).build();
            Retrofit retrofit = buildRetrofit(BASE_URL, okHttpClient, this.converterFactory);
            this.ipDataApi = retrofit.create(IpDataApiService.class);
        }
        return this.ipDataApi;
    }

    @Override
    public OkHttpClient createHttpClient() {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        configureClient(this.context, httpClient, this.resolvedHosts);
        return ClientDefaults.DEFAULT.applyTo(httpClient.connectionPool(this.connectionCache)).addInterceptor(createLogInterceptor()).addInterceptor(createDnsProvider()).build();
    }

    @EventHandler
    public void onEvent(DidUpdateApiHostsEvent event) {
        refreshHosts();
    }

    @EventHandler
    public void onVpnStateChanged(StateChangeEvent event) {
        this.connectionCache.evictAll();
    }

    public Interceptor createDnsProvider() {
        return new ContextInterceptor(this.context);
    }
}
