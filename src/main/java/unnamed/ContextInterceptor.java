package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a request at once, with an UnknownHostException as a failed lookup would, while the device
 * has no connected network; otherwise lets it through.
 */
public class ContextInterceptor implements Interceptor {
    private final Context context;

    public ContextInterceptor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!isConnected()) {
            throw new UnknownHostException("No network connection, " + chain.request().url().host() + " not looked up");
        }
        return chain.proceed(chain.request());
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return true;   // nothing to ask: let the request try
        }
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
