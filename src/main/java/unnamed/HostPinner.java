package unnamed;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps API requests going when the API host cannot be reached by its name: a request that fails
 * to connect is sent again to each known API address in turn (same path, scheme and headers,
 * the address's port when it has one), and the first answer is returned. The addresses are set
 * by {@link ApiClientProvider} with {@link #setHosts(List)}.
 */
public class HostPinner implements Interceptor {
    private volatile List<ReachableAddress> hosts = Collections.emptyList();

    /** The addresses to try, in order, after the host name failed. */
    public void setHosts(List<?> addresses) {
        List<ReachableAddress> copy = new ArrayList<>(addresses.size());
        for (Object address : addresses) {
            copy.add((ReachableAddress) address);
        }
        this.hosts = Collections.unmodifiableList(copy);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            return chain.proceed(request);
        } catch (IOException failure) {
            if (!failedToConnect(failure)) {
                throw failure;
            }
            IOException last = failure;
            HttpUrl url = request.url();
            for (ReachableAddress address : hosts) {
                if (address.getHost().equals(url.host()) && (address.getPort() == -1 || address.getPort() == url.port())) {
                    continue;   // the address that just failed
                }
                HttpUrl.Builder target = url.newBuilder().host(address.getHost());
                if (address.getPort() != -1) {
                    target.port(address.getPort());
                }
                try {
                    Logger2.debug(getClass(), url.host() + " failed (" + last.getMessage() + "), trying " + address);
                    return chain.proceed(request.newBuilder().url(target.build()).build());
                } catch (IOException e) {
                    if (!failedToConnect(e)) {
                        throw e;
                    }
                    last = e;
                }
            }
            throw last;
        }
    }

    private static boolean failedToConnect(IOException e) {
        return e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof NoRouteToHostException;
    }
}
